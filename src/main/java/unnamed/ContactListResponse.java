package unnamed;

import com.huawei.hms.framework.network.restclient.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact server's friend list since a version:
 * {"resultCode":"0","cmsCode":"","ver":"...","contactList":[{"account","name","jid","imageUrl"}]}.
 */
public class ContactListResponse extends BaseMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<ContactItem> contacts = new ArrayList<>();
    private String cmsCode;
    private String version;

    public ContactListResponse(Response<String> response) {
        try {
            JSONObject json = new JSONObject(response.getBody());
            String resultCode = JsonUtils.getString(json, "resultCode");
            cmsCode = JsonUtils.getString(json, "cmsCode");
            version = JsonUtils.getString(json, "ver");
            if ("0".equals(resultCode)) {
                setResultCode(0);
                JSONArray list = json.optJSONArray("contactList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    ContactItem contact = new ContactItem();
                    contact.setAccount(item.optString("account"));
                    contact.setName(item.optString("name"));
                    contact.setJid(item.optString("jid"));
                    contact.setImageUrl(item.optString("imageUrl"));
                    contacts.add(contact);
                }
            } else {
                parseResponse(resultCode, json);
            }
        } catch (JSONException | RuntimeException e) {
            setResultCode(99999);
            setErrorDesc(e.getMessage());
        }
    }

    public List<ContactItem> getContacts() {
        return contacts;
    }

    public String getCmsCode() {
        return cmsCode;
    }

    public String getVersion() {
        return version;
    }

}
