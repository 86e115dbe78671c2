package com.ixvorio.agent.constant;

import com.ixvorio.agent.bean.PreSaveItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的号码筛选中的预存金额选项（金额单位：分，-1 表示不限）
 */
public class PreSaveData {

    private static final String[] AMOUNTS = {"不限", "0-50元", "50-100元", "100-200元", "200-500元", "500元以上"};
    /**
     * The three arrays are parallel and must keep the same length and order. Index 0 is "不限", with
     * -1 for both bounds.
     */
    private static final int[] MINAMOUNTS = {-1, 0, 5000, 10000, 20000, 50000};
    /**
     * For example, index 2 is "50-100元", covering 5000 to 10000 fen.
     */
    private static final int[] MAXAMOUNTS = {-1, 5000, 10000, 20000, 50000, -1};

    public static List<PreSaveItemBean> PreSaveDataList() {
        // A new list is built on each call, so a caller can change it without affecting others.
        List<PreSaveItemBean> list = new ArrayList<>();
        for (int i = 0; i < AMOUNTS.length; i++) {
            PreSaveItemBean bean = new PreSaveItemBean();
            bean.setAmount(AMOUNTS[i]);
            bean.setMinamount(MINAMOUNTS[i]);
            bean.setMaxamount(MAXAMOUNTS[i]);
            list.add(bean);
        }
        return list;
    }
}
