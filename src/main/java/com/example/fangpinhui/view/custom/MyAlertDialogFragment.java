package com.example.fangpinhui.view.custom;

import android.support.v4.app.DialogFragment;

/**
 * 对话框Fragment（FragmentTabMyFangpinhui只声明了该类型的字段）
 */
public class MyAlertDialogFragment extends DialogFragment {
}
