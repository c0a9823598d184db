/*
 * Empty class: declares no fields, methods or constructors.
 */
package com.example.fangpinhui.tools;

public class DBManager {
}
