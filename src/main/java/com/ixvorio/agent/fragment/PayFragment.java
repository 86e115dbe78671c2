/*
 * Shows the payment page; it only inflates the fragment_pay layout, and nothing else happens after
 * the view is created.
 */
package com.ixvorio.agent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseFragment;

public class PayFragment extends BaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay,null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
