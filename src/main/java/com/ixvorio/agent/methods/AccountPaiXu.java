/*
 * Reorders account entries so those whose state is "2" come first, then all the others, with each
 * group keeping its input order; the input list is left unchanged and a new list is returned.
 */
package com.ixvorio.agent.methods;

import android.util.Log;

import com.ixvorio.agent.bean.AccountStateBean;

import java.util.ArrayList;
import java.util.List;

public class AccountPaiXu {

    public static List<AccountStateBean> getNewData(List<AccountStateBean> accountStateBeans){
        List<AccountStateBean> p1=new ArrayList<AccountStateBean>();  //集合1
        List<AccountStateBean> p2=new ArrayList<AccountStateBean>();  //集合2
        List<AccountStateBean> pData=new ArrayList<AccountStateBean>();  //最终要返回的集合
        for(int i=0;i<accountStateBeans.size();i++){
            AccountStateBean p=accountStateBeans.get(i);
            // equals is called on getState(), so a null state throws. For example, states 1, 2, 3,
            // 2 in that order come out as 2, 2, 1, 3, with the two 2s in their original order.
            if(p.getState().equals("2")){
                p1.add(p);
            }else{
                p2.add(p);
            }
            Log.d("pData.get(i)",accountStateBeans.get(i).toString());
        }
        pData.addAll(p1);
        pData.addAll(p2);
        return pData;
    }
}
