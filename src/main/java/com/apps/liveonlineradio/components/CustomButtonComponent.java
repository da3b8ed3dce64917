/*
 * A LinearLayout that inflates custom_button_layout, shows one station's name in its TextView and
 * loads the station image into its ImageView with Picasso. It reports each tap on itself to one
 * registered ICustomBtnClickListener. Both constructors end in initComponents once radioDetails is
 * set: the code path takes it as given, and the XML path builds it from the stationName attribute.
 * The callback receives the component itself, and getRadioDetails gives the station behind it.
 */
package com.apps.liveonlineradio.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.models.RadioDetails;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class CustomButtonComponent extends LinearLayout implements View.OnClickListener {

    private ICustomBtnClickListener customBtnClickListener;
    RadioDetails radioDetails;
    TextView stationName;
    Context appContext;

    public CustomButtonComponent(Context context, RadioDetails radioDetailsModel) {
        super(context);
        this.appContext = context;
        this.radioDetails = radioDetailsModel;
        inflate(context, R.layout.custom_button_layout, this);
        initComponents();
    }

    public CustomButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context;
        // On this path radioDetails is made in init, from the stationName attribute.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.custom_button_layout, this);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.stationName});
        // An empty JSONObject makes the first getString in the RadioDetails constructor throw. The
        // exception is caught there, so every field stays null (isWebRadio false) until the name
        // is set next, and the image URL later passed to Picasso is null.
        radioDetails = new RadioDetails(new JSONObject());
        radioDetails.setRadioName(a.getString(0));
        a.recycle();
        initComponents();
    }

    private void initComponents() {
        if (customBtnClickListener != null)
        {
            customBtnClickListener.onButtonClicked(this);
        }
        stationName = (TextView)this.findViewById(R.id.station_name);
        this.setOnClickListener(this);
        stationName.setText(radioDetails.getRadioName());

        ImageView backgroundImage = (ImageView) this.findViewById(R.id.btn_background_img);
        Picasso.get().load(radioDetails.getImageUrl()).into(backgroundImage);
    }

    public RadioDetails getRadioDetails() {
        return  radioDetails;
    }

    @Override
    public void onClick(View v) {
        if (customBtnClickListener != null)
        {
            customBtnClickListener.onButtonClicked(this);
        }
    }

    //Register for events
    public void setOnCustomButtonClickEventListener(ICustomBtnClickListener eventListener) {
        // Only one listener is held; a later call replaces it, and null stops tap reports.
        customBtnClickListener = eventListener;
    }
}
