/*
 * Holds one shared CommonUtil that passes SDK settings onto the reader configuration taken from
 * ReaderManager. These settings include the app key, secret, password, business serial, extra data
 * and photo decryption. It also keeps a JSON-return flag on the instance and one switch for both
 * loggers. Callers get the instance through getInstance before using any setter, because the
 * setters write to the config object that getInstance last stored.
 */
package sunrise.api;

import com.renletro.reader.DebugLog;
import com.renletro.reader.Log2;
import com.renletro.reader.ReaderConfig;
import com.renletro.reader.ReaderManager;

import org.json.JSONObject;

//公共方法执行类
public class CommonUtil {
    private static CommonUtil commonUtil = null;
    private static ReaderConfig managerInfo;
    /**
     * Kept on the single instance rather than in the config, so later getInstance calls do not
     * reset it.
     */
    private boolean isReturnJSON = false;

    public static void clear() {
    }

    public static CommonUtil getInstance() {
        if (commonUtil == null) {
            commonUtil = new CommonUtil();
        }

        // Runs on every call, not only the first: the config is fetched again and authorisation is
        // forced back to true with the fixed profile, so a setAuthorise(false) made before a later
        // getInstance call is undone.
        managerInfo = ReaderManager.getInstance().getServerConfig();
        if (managerInfo == null) {
            managerInfo = new ReaderConfig();
        }
        managerInfo.setAuthorise(true);
        managerInfo.setProfile("tyrz-default");
        return commonUtil;
    }
/***获取SDK版本号****/

    public String getSDKVersion() {

        return managerInfo.getSDKVersion();

    }

    public boolean isReturnJSON() {

        return isReturnJSON;

    }


    /***设置默认的appKey****/
    public void setAppKey(String appKey) {
        managerInfo.setAppKey(appKey);
    }

    /***设置默认的appSecret****/
    public void setAppSecret(String appSecret) {
        managerInfo.setAppSecret(appSecret);
    }

    /***设置是否需要进行授权****/
    public void setAuthorise(boolean authorise) {
        managerInfo.setAuthorise(authorise);
    }

    /***设置业务流水号****/
    public void setBusiSerial(String busiSerial) {
        managerInfo.setBusiSerial(busiSerial);
    }

    /***设置扩展数据****/
    public void setBusinessData(JSONObject businessData) {
        managerInfo.setBusinessData(businessData);
    }

    /***是否开启日志记录****/
    public void setFileLog(boolean fileLog) {
        Log2.setLogEnabled(fileLog);
        DebugLog.setLogEnabled(fileLog);
    }

    /***是否解密服务器返回的照片****/
    public void setIsDecryptPhoto(boolean isDecryptPhoto) {
        managerInfo.setIsDecryptPhoto(isDecryptPhoto);
    }

    /***设置默认的登陆密码****/
    public void setPassword(String password) {
        managerInfo.setPassword(password);
    }

    /***是否返回JSON****/
    public void setReturnJSON(boolean isReturnJSON) {
        this.isReturnJSON = isReturnJSON;
    }

}
