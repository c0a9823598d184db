/*
 * Calls the web service classes directly, the way their screens do, and checks the maps they build
 * from the backend's answers. The checks cover status labels computed from several fields,
 * preformatted commission, cost and metro texts, a building whose metro is JSON null, and the
 * shape of refused requests. Tests change backend state, Constants.USER_UUID or Constants.URL
 * before a call because the services read them. One test starts its own HttpServer to serve an
 * altered reply. params builds request maps and values pulls one key out of a list of result rows.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.webservice.GetClientDdetailService;
import com.example.fangpinhui.webservice.GetCooperationBuildingDetailService;
import com.example.fangpinhui.webservice.GetMyClientService;
import com.example.fangpinhui.webservice.GetPersonalCenterDetailService;
import com.example.fangpinhui.webservice.GetPropertListService;
import com.example.fangpinhui.webservice.LoginService;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The services' own rules, calling them as their screens do against the backend stand-in. */
public class ServicesTest extends AppTestBase {

    private static Map<String, Object> params(Object... kv) {
        // Arguments alternate key then value; keys are cast to String, an odd count fails at kv[i
        // + 1], and a repeated key keeps its last value; params("uid", 1, "page", 0) gives {uid=1,
        // page=0}.
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> values(Object list, String key) {
        List<Object> out = new ArrayList<Object>();
        // The unchecked cast assumes a list of maps; row order is kept and a row without the key
        // adds null.
        for (Map<String, Object> row : (List<Map<String, Object>>) list) out.add(row.get(key));
        return out;
    }

    private void setFiling(int id, String status, String statusCid, String zhongzhi) {
        // Filing ids start at 1, and the change is made to the live backend state, so the next
        // service call sees it.
        JSONObject f = backend.state().getJSONArray("filings").getJSONObject(id - 1);
        f.put("status", status);
        f.put("status_cid", statusCid);
        f.put("zhongzhi", zhongzhi);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statusLabelsFollowStatusAndStatusCidPerScreen() throws Exception {
        setFiling(1, "8", "1", "");
        setFiling(2, "6", "0", "1");
        setFiling(6, "6", "0", "");
        // Each filing's label depends on status, status_cid and zhongzhi together, and each
        // screen's service maps them its own way.
        Map<String, Object> mc = new GetMyClientService().GetMyClient("my_client",
                params("uuid", "seed-uuid-1", "uid", 1, "type", 1, "page", 0, "number_each_page", 500));
        List<Map<String, Object>> clients = (List<Map<String, Object>>) mc.get("list_item");
        assertEquals("[未知, 退回意向金]", values(clients.get(0).get("list_property"), "statusResult").toString());
        assertEquals("[已带看]", values(clients.get(1).get("list_property"), "statusResult").toString());
        mc = new GetMyClientService().GetMyClient("my_client",
                params("uuid", "seed-uuid-1", "uid", 1, "type", 2, "page", 0, "number_each_page", 500));
        // Type 2 lists the same kind of filing under a different label than type 1.
        assertEquals("[退回团购费]", values(((List<Map<String, Object>>) mc.get("list_item")).get(0).get("list_property"),
                "statusResult").toString());

        Map<String, Object> cd = new GetClientDdetailService().GetClientDdetail("client_detail",
                params("cid", 1, "uuid", "seed-uuid-1", "uid", 1, "type", 1, "tag", "1"));
        // client_detail labels this client's properties differently from the my_client list above.
        assertEquals("[违约, 退回意向金]", values(cd.get("list_item"), "statusResult").toString());

        Map<String, Object> pc = new GetPersonalCenterDetailService().GetPersonalCenter("personal_center",
                params("uuid", "seed-uuid-1", "uid", 1));
        assertEquals("意向阶段", ((Map<String, Object>) pc.get("reporte")).get("statusResult"));
    }

    @Test
    public void servicesPreformatTheTextsTheScreensShow() throws Exception {
        // Set before the list call, whose params carry no uuid.
        Constants.USER_UUID = "seed-uuid-1";
        Map<String, Object> list = new GetPropertListService().GetPropertyListData("cooperation_building",
                params("uid", 1, "type", "803", "page", 0, "number_each_page", 2));
        // The list gives commissions as "佣金 …元起/套", while the detail services below use "每套…元起"
        // for the same kind of amount.
        assertEquals("[佣金 60000元起/套, 佣金 50000元起/套]", values(list.get("list"), "commission").toString());
        assertEquals("[1, 2]", values(list.get("list"), "is_favorite").toString());
        assertEquals("[0, 1]", values(list.get("list"), "relBackRes").toString());

        Map<String, Object> detail = new GetCooperationBuildingDetailService().GetCooperation(
                "cooperation_building_detail", params("uid", 1, "uuid", "seed-uuid-1", "pid", 1, "equipment_type", "2"));
        assertEquals("每套60000元起", detail.get("building_commission"));
        assertEquals("12.5元/m²", detail.get("building_property_costs"));
        // Metro lines come back joined by a newline.
        assertEquals("2号线南京东路站\n10号线南京东路站", detail.get("metro"));

        Map<String, Object> client = new GetClientDdetailService().GetClientDdetail("client_detail",
                params("cid", 1, "uuid", "seed-uuid-1", "uid", 1, "type", 1, "tag", "1"));
        assertEquals("[每套55000元起, 每套60000元起]", values(client.get("list_item"), "commission_property").toString());
    }

    // A building whose metro comes as JSON null, as the other lists may, loads with no metro lines.
    @Test
    public void buildingDetailWithANullMetroLoads() throws Exception {
        Constants.USER_UUID = "";
        // Fetches the backend's real reply first, so the served body differs from it only in
        // data.metro, which is set to JSON null.
        JSONObject reply = JSONObject.fromObject(new WebServiceUtiImp().sendPostRequest("cooperation_building_detail", "{\"pid\":1}"));
        reply.getJSONObject("data").element("metro", JSONNull.getInstance());
        final byte[] body = reply.toString().getBytes("UTF-8");
        // Port 0 lets the system choose a free port, read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The length is counted in UTF-8 bytes, not characters, because the body holds
                // Chinese text.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        // The root context answers every path and query, so whatever the service appends to this
        // URL gets the altered body.
        Constants.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/?a=";
        try {
            Map<String, Object> detail = new GetCooperationBuildingDetailService().GetCooperation(
                    "cooperation_building_detail", params("pid", 1, "equipment_type", "2"));
            assertEquals("外滩源壹号", detail.get("building_title"));
            // A null metro yields an empty text and an empty list, while the other fields still
            // load.
            assertEquals("", detail.get("metro"));
            assertEquals(0, ((List<?>) detail.get("metro_list")).size());
            assertEquals(1, ((List<?>) detail.get("house_type_activity_list")).size());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aRefusalComesBackAsStatusAndMsgOnly() throws Exception {
        Map<String, Object> login = new LoginService().Login("login",
                params("mobile", "13800000000", "password", "wrong", "equipment_type", "2", "equipment_number", ""));
        assertEquals("400", login.get("status"));
        assertEquals("密码错误", login.get("msg"));
        // A refusal carries only status and msg, with no uuid.
        assertFalse(login.containsKey("uuid"));

        Constants.USER_UUID = "";
        Map<String, Object> last = new GetPropertListService().GetPropertyListData("cooperation_building",
                params("type", "803", "page", 2, "number_each_page", 5));
        // Page 2 at five per page holds just two titles, the end of this list.
        assertEquals("[金桥碧云新天地, 周浦万科城]", values(last.get("list"), "title").toString());
        Map<String, Object> past = new GetPropertListService().GetPropertyListData("cooperation_building",
                params("type", "803", "page", 3, "number_each_page", 5));
        assertEquals("请求无数据", past.get("msg"));
        // A page past the end gives the no-data message and no list key at all.
        assertFalse(past.containsKey("list"));
    }
}
