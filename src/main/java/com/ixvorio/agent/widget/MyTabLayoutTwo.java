/*
 * A TabLayout whose tabs use a custom layout holding a text view and an indicator image. setTitle
 * adds one tab per title. A selection listener, set up by each constructor, bolds and recolours
 * the selected tab's text and shows its indicator, then undoes both on the tab that loses
 * selection.
 */
package com.ixvorio.agent.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.agent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的TabLayout
 */

public class MyTabLayoutTwo extends TabLayout {

    private List<String> titles;

    public MyTabLayoutTwo(Context context) {
        super(context);
        init();
    }

    public MyTabLayoutTwo(Context context,AttributeSet attrs){
        super(context,attrs);
        init();
    }

    public MyTabLayoutTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        titles = new ArrayList<>();
        //监听tab的选择
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if(tab!=null && tab.getCustomView()!=null){
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                    textView.getPaint().setFakeBoldText (true);//加粗
                    textView.setTextColor(getResources().getColor(R.color.normal_f6));
                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_indicator);
                    imageView.setBackgroundResource(R.drawable.tablayout_item_indicator);
                }
            }
            @Override
            public void onTabUnselected(Tab tab) {
                if(tab!=null && tab.getCustomView()!=null){
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                    textView.setTextColor(getResources().getColor(R.color.normal_blank));
                    textView.getPaint().setFakeBoldText (false);
                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_indicator);
                    imageView.setBackgroundResource(0);//清除指示器
                }
            }
            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Tabs are appended, not replaced, so calling this twice doubles the tabs. The first tab added
     * to an empty layout is selected by TabLayout, which runs the listener and styles it.
     */
    public void setTitle(List<String> strings){
        this.titles = strings;
        for (String title : titles){
            Tab tab = newTab();
            tab.setCustomView(R.layout.tablayout_item);
            if(tab.getCustomView()!=null){
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setText(title);
            }
            addTab(tab);
        }
    }
}
