package unnamed;

import com.huawei.hms.framework.network.restclient.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact server's answer to an online-status query:
 * {"resultCode":"0","cmsCode":"","statusList":[{"account","jid","status","deviceType","ability",
 * "version","flag"}]}. Pages of one query are merged into one result.
 */
public class ContactListResult extends BaseMessage implements Serializable {
    public static final String RESULT_KEY = "ContactListResult";
    public static final String BUNDLE_KEY = RESULT_KEY;
    private static final long serialVersionUID = 1L;

    private final List<ContactStatus> statusList = new ArrayList<>();
    private String cmsCode;

    public ContactListResult() {
    }

    public ContactListResult(Response<String> response) {
        try {
            JSONObject json = new JSONObject(response.getBody());
            String resultCode = JsonUtils.getString(json, "resultCode");
            cmsCode = JsonUtils.getString(json, "cmsCode");
            if ("0".equals(resultCode)) {
                setResultCode(0);
                JSONArray list = json.optJSONArray("statusList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    statusList.add(parseStatus(list.getJSONObject(i)));
                }
            } else {
                parseResponse(resultCode, json);
            }
        } catch (JSONException | RuntimeException e) {
            setResultCode(99999);
            setErrorDesc(e.getMessage());
        }
    }

    private static ContactStatus parseStatus(JSONObject item) {
        ContactStatus status = new ContactStatus();
        status.setAccount(item.optString("account"));
        status.setJid(item.optString("jid"));
        status.setStatus(item.optInt("status"));
        status.setDeviceType(item.optInt("deviceType"));
        status.setAbility(item.optInt("ability"));
        status.setVersion(item.optInt("version"));
        status.setFlag(item.optInt("flag"));
        return status;
    }

    public String getCmsCode() {
        return cmsCode;
    }


    public List<ContactStatus> getStatusList() {
        return statusList;
    }

    public List<ContactEntry> getContacts() {
        return new ArrayList<ContactEntry>(statusList);
    }

    public List<ContactEntry> getEntries() {
        return getContacts();
    }

    public void merge(ContactListResult other) {
        statusList.addAll(other.statusList);
        setResultCode(other.getResultCode());
    }

    public void addStatus(ContactStatus status) {
        statusList.add(status);
    }
}
