/*
 * Builds the JSON text of a contact-list request from a session, a list of contacts, a mode and a
 * series ID. toJsonString writes the user ID from the session label, then calls addFlags, then
 * buildContractArray. Any exception along the way makes it return null instead of a string.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造请求联系人列表的报文
 */
public class ContractListRequest {
    public ContractListRequest(SessionInfo2 taskInfo, List<ContactItem> contracts, int type, long seriesId) {
        this.taskInfo = taskInfo;
        this.contracts = contracts;
        this.mode = type;
        this.seriesId = seriesId;
    }

    private SessionInfo2 taskInfo;

    private List<ContactItem> contracts;

    private int mode;

    private long seriesId;
    private JSONArray buildContractArray() throws Exception{
        JSONArray contractArray = new JSONArray();
        for (ContactItem item : contracts){
            JSONObject contract = new JSONObject();
            // The contact type is "1" when ContactUtils.isPhoneNumber accepts the address,
            // otherwise "2".
            contract.put("type", ContactUtils.isPhoneNumber(item.getAddress()) ? "1" : "2");
            contract.put("addr", item.getAddress());
            contract.put("name", item.getName());
            contractArray.put(contract);
        }
        return contractArray;
    }

    public String toJsonString(){
        String uid = taskInfo.getLabel();
        JSONObject root = new JSONObject();
        try {
            root.put("userID", uid);
            addFlags(root);
            root.put("contractList", buildContractArray());
            return root.toString();
        } catch (Exception e){
            // Callers get null, not partial JSON, when any put or the contact array fails.
            return null;
        }
    }

    // 只有 mode 为 1 时才写入 flag 等字段
    private void addFlags(JSONObject root) throws JSONException{
        if(1 != mode) {
            return;
        }
        // A session that is not ready gets flag "0" and no seriesId.
        if(taskInfo.isReady()) {
            root.put("seriesId", seriesId);
            int totalBatches = taskInfo.getTotal();
            // A single batch yields "4" before isDone or isComplete is checked. Otherwise the
            // order is done "1", complete "3" plus batchNums, and "2" for anything else.
            if(totalBatches == 1) {
                root.put("flag", "4");
            } else if(taskInfo.isDone()) {
                root.put("flag", "1");
            } else if(taskInfo.isComplete()){
                root.put("batchNums", totalBatches);
                root.put("flag", "3");
            } else {
                root.put("flag", "2");
            }
        } else {
            root.put("flag", "0");
        }
    }
}
