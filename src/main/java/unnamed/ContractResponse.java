/*
 * Parses the JSON body of a contract add or delete reply into a result code and, for adds, three
 * lists of account keys grouped by contract state. The constructor does all the parsing. A
 * resultCode of "0" marks success, and for operation 1 the constructor also reads
 * AddContractRsp.contractStates; any other code goes to BaseMessage.parseResponse. Any exception
 * while parsing sets result code 99999 and puts the exception text in the description.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContractResponse extends BaseMessage implements Serializable

{
    private static final long serialVersionUID = 1L;

    private List<String> activeContracts = new ArrayList<String>();

    private int operation = 1;

    private List<String> pendingContracts = new ArrayList<String>();

    private List<String> rejectedContracts = new ArrayList<String>();


    /**
     * The operation is stored before parsing, so getOperation holds it even when parsing fails.
     */
    public ContractResponse(Response<String> response, int operation){
        setOperation(operation);
        JSONObject jsonObject;
        try{
            jsonObject = (JSONObject)new JSONTokener(response.getBody()).nextValue();
            String resultCode = JsonUtils.getString(jsonObject, "resultCode");
            String ver= JsonUtils.getString(jsonObject, "ver");
            if ("0".equals(resultCode)) {
                Logger2.info(ContractResponse.class.getSimpleName(), "code_success");
                setResultCode(0);
                JSONObject jsonObjectRsp;
                // Operation 1 adds contracts, anything else deletes them
                if(1 == operation){
                    jsonObjectRsp = jsonObject.getJSONObject("AddContractRsp");
                    parseContractStates(jsonObjectRsp);
                }else{
                    jsonObjectRsp = jsonObject.getJSONObject("DelContractRsp");
                }
                if (jsonObjectRsp != null) {
                    String rspVer = jsonObjectRsp.getString("ver");
                }
            } else {
                parseResponse(resultCode, jsonObject);
            }
        }catch (JSONException e){
            setResultCode(99999);
            setErrorDesc("Failed to parse message:e=" + e.toString());
        }catch (Exception e){
            setResultCode(99999);
            setErrorDesc("Failed to parse message:e=" + e.toString());
        }
    }

    /**
     * The three lists are cleared first, so they hold only the states from this reply. Each key of
     * contractStates is an account, and its value is that account's state string.
     */
    private void parseContractStates(JSONObject jsonObjectRsp) throws JSONException {
        activeContracts.clear();
        rejectedContracts.clear();
        pendingContracts.clear();
        if(jsonObjectRsp == null){
            return;
        }
        JSONObject tmpContStatesObj = jsonObjectRsp.getJSONObject("contractStates");
        if(tmpContStatesObj==null)
        {
            return;
        }
        Iterator<String> keys = tmpContStatesObj.keys();
        while (keys.hasNext())
        {
           String tmpAccount = keys.next();
           String tmpState = tmpContStatesObj.getString(tmpAccount);
           addContractState(tmpAccount, tmpState);
        }
    }




    public void setOperation(int operation)
    {
        this.operation = operation;
    }

    /**
     * Each getter returns the field's list itself, so a caller's changes to it affect this object.
     */
    public List<String> getRejectedContracts()
    {
        return this.rejectedContracts;
    }

    public int getOperation()
    {
        return this.operation;
    }

    public List<String> getPendingContracts()
    {
        return this.pendingContracts;
    }

    public List<String> getActiveContracts()
    {
        return this.activeContracts;
    }

    /**
     * States are matched after trimming: "0" is active, "1" or "2" is pending and "3" is rejected.
     * Any other value, or an empty account or state, is dropped. For example, " 2 " goes to
     * pending.
     */
    private void addContractState(String callID, String status)
    {
        if ((TextUtils.isEmpty(callID)) || 
        		(TextUtils.isEmpty(status))) {
            return;
        }
        if (status.trim().equals("0")) {
            this.activeContracts.add(callID);
        } else if ((status.trim().equals("1")) || 
                (status.trim().equals("2"))) {
            this.pendingContracts.add(callID);
        } else if (status.trim().equals("3")) {
            this.rejectedContracts.add(callID);
        }
    }
}
