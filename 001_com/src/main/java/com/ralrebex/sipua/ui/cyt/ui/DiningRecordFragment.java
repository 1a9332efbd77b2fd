/*
 * Displays one record as a read-only detail pane. getShowFragment packs eight strings into the
 * arguments bundle, onCreate copies them back into fields, and onCreateView writes them into the
 * inflated layout. For this to work, the bundle keys in the first two methods must match.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

/**
 * Built through getShowFragment; a fragment created any other way has no arguments, and all its
 * text fields stay null.
 */
public class DiningRecordFragment extends Fragment {
    private SharedPreferences sharedPreferences;
    EditText photo_name;
    TextView xj_zrr;
    TextView photo_xsd;
    TextView photo_df;
    EditText edit_content;
    RelativeLayout xsd_txt;
    ImageView xc_photo;
    ImageView yb_photo;
    private String name;
    private String charge;
    private String  rname;
    private String path;
    private String zpath;
    private String result ;
    private String score ;
    private String remark;
    FrameLayout frme_lay;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Fragment arguments are kept when the fragment is recreated, so reading them here lets a
        // restored fragment show the same record.
        if (bundle != null) {
            rname = bundle.getString("rname");
            name = bundle.getString("name");
            charge = bundle.getString("charge");
            path = bundle.getString("path");
            zpath = bundle.getString("zpath");
            result = bundle.getString("result");
            score = bundle.getString("score");
            remark = bundle.getString("remark");
        }
    }

    /**
     * Returns a new fragment on each call; any null value is stored as null and read back as null
     * in onCreate.
     */
    public static Fragment getShowFragment(String rname,String title, String content, String data, String address, String result,String score,String remark) {
        Fragment showfragment = new DiningRecordFragment();
        Bundle args = new Bundle();
        args.putString("rname", rname);
        args.putString("name", title);
        args.putString("charge", content);
        args.putString("path", data);
        args.putString("zpath", address);
        args.putString("result", result);
        args.putString("score", score);
        args.putString("remark", remark);
        showfragment.setArguments(args);
        return showfragment;
    }

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters on the root in the XML are not
        // applied; the fragment manager attaches the view to its container.
        View view = inflater.inflate(R.layout.dining_fragment_two, null);
        sharedPreferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        photo_name = (EditText) view.findViewById(R.id.photo_name);
        // Not focusable, so the user cannot type in it; it only displays the record set name.
        photo_name.setFocusable(false);
        photo_name.setText(rname);
        xj_zrr = (TextView) view.findViewById(R.id.xj_zrr);
        // Joins name and charge with "@": name "A" and charge "B" give "A@B", and a null value
        // prints as "null".
        xj_zrr.setText(name+"@"+charge);
        photo_xsd = (TextView) view.findViewById(R.id.photo_xsd);
        photo_df = (TextView) view.findViewById(R.id.photo_df);
        edit_content = (EditText) view.findViewById(R.id.edit_content);
        xsd_txt = (RelativeLayout) view.findViewById(R.id.xsd_txt);
        xc_photo = (ImageView) view.findViewById(R.id.xc_photo);
        yb_photo = (ImageView) view.findViewById(R.id.yb_photo);
        frme_lay= (FrameLayout) view.findViewById(R.id.frme_lay);
        // Result and score appear after fixed labels exactly as received, with no number
        // formatting; a score of "85" reads "得分：85".
        photo_xsd.setText("相似度"+result);
        photo_df.setText("得分："+score);
        edit_content.setFocusable(false);
        edit_content.setText(remark);
        return view;
    }
}
