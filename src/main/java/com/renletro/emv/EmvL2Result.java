/*
 * Lists the outcomes an EMV level-2 transaction can end in, and makes them Parcelable so they can
 * cross a Binder call. Each constant travels as its ordinal int: writeToParcel writes it, and
 * CREATOR turns it back into a constant by indexing values().
 */
package com.renletro.emv;

import android.os.Parcel;
import android.os.Parcelable;

public enum EmvL2Result implements Parcelable {
    EMV_L2_CONTINUE,                       /**继续交易 */
    EMV_L2_TERMINATE,                      /**交易终止 */
    EMV_L2_FALLBACK,                       /**降级 */

    EMV_L2_OFFLINE_DENY,                   /**脱机拒绝 */
    EMV_L2_OFFLINE_ACCEPT,                 /**脱机接受 */
    EMV_L2_ONLINE_FAILD,                   /**联机失败 */
    EMV_L2_ONLINE_ACCEPT,                  /**联机批准 */
    EMV_L2_ONLINE_DENY,                    /**联机拒绝 */

    EMV_L2_SIMPLE_FLOW_END,

    EMV_L2_NO_AID_MATCHED,                 /**无应用 */

    EMV_L2_USE_ANOTHER_INTERFACE,          /**请通过其他界面操作 */
    EMV_L2_APPLLICATION_BLOCK,
    EMV_L2_CARD_BLOCK,

    EMV_L2_GO_QPS,                         /**重启到QPS流程 */
    EMV_L2_GO_FLASHCARD,
    EMV_L2_UNKNOWN_ERROR;                  /**未知错误 */

    public static final Creator<EmvL2Result> CREATOR = new Creator<EmvL2Result>() {
        @Override
        public EmvL2Result createFromParcel(Parcel in) {
            // Both ends must declare the constants in the same order, because inserting or moving
            // one changes every later ordinal. An int outside 0..values().length-1 throws
            // ArrayIndexOutOfBoundsException here.
            return EmvL2Result.values()[in.readInt()];
        }

        @Override
        public EmvL2Result[] newArray(int size) {
            return new EmvL2Result[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
