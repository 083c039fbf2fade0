/*
 * Home screen that shows a grid of service tiles and sends each tap to a web screen. onCreate
 * binds the views and routes every tile click to this activity's onClick. It uses one network
 * check to choose between the main content and the no-internet panel, and sets English labels
 * through setLanguage. onClick turns a tile's view id into an Intent for ActWebView carrying
 * "Title" and "URL" extras; the dashboard image instead opens ActDashboard with only a "URL". The
 * Hindi and English toggles rewrite all tile texts in place, and back presses are counted so that
 * a second press ends the app.
 */
package com.ixbero.service.railkarmi;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbero.service.railkarmi.view.ActDashboard;
import com.ixbero.service.railkarmi.view.ActWebView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tile containers whose view ids drive onClick, plus the two panels lyMainContent and
     * lyNotConnected; onCreate and the retry button always make exactly one of the two visible.
     */
    private LinearLayout lyMainContent, lyNotConnected, lySalary, lyRegister, lyService, lyMyApar, lyAllotment, lyHospital, lySeniority, lyNotification;
    /**
     * Labels rewritten by setLanguage; txtHindi and txtEnglish are the language toggles and get
     * their colours swapped on each tap.
     */
    private TextView txtLogoTitle, txtLogoContent, txtMySalary, txtRegister, txtServiceRecord, txtApar, txtAllotment,
            txtHospital, txtSeniorList, txtNotification, txtAppName, txtBottomTxt, txtSubRegister,txtHindi,txtEnglish;
    private ImageView imgDashboard;
    private Button btnRetry;
    /**
     * Reused for every navigation: each onClick branch overwrites it with a new Intent before
     * startActivity, so no extras carry over from an earlier tap.
     */
    private Intent in;
    /**
     * Counter for the two-press exit; it only holds 0 or 1, since the second press sets it back to
     * 0.
     */
    private int backPressCount = 0;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.txtLogoContent = this.findViewById(R.id.txtLogoContent);
        this.txtMySalary = this.findViewById(R.id.txtMySalary);
        this.txtLogoTitle = this.findViewById(R.id.txtLogoTitle);
        this.txtRegister = this.findViewById(R.id.txtRegister);
        this.txtServiceRecord = this.findViewById(R.id.txtMyService);
        this.txtApar = this.findViewById(R.id.txtApar);
        this.txtAllotment = this.findViewById(R.id.txtAllotment);
        this.txtHospital = this.findViewById(R.id.txtHospital);
        this.txtSeniorList = this.findViewById(R.id.txtSenoirList);
        this.txtNotification = this.findViewById(R.id.txtNotification);
        this.txtBottomTxt = this.findViewById(R.id.txtBottomTxt);
        this.txtAppName = this.findViewById(R.id.txtAppName);
        this.txtSubRegister = this.findViewById(R.id.txtSubRegister);
        this.imgDashboard = this.findViewById(R.id.imgDashboard);
        this.lySalary = this.findViewById(R.id.lySalary);
        // lyRegister's id is lyMyApplication. onClick switches on the ids, so renaming an id means
        // changing both places.
        this.lyRegister = this.findViewById(R.id.lyMyApplication);
        this.lyService = this.findViewById(R.id.lyService);
        this.lyMyApar = this.findViewById(R.id.lyMyApar);
        this.lyAllotment = this.findViewById(R.id.lyAllotment);
        this.lyHospital = this.findViewById(R.id.lyHospital);
        this.lySeniority = this.findViewById(R.id.lySeniorList);
        this.lyNotification = this.findViewById(R.id.lyNotification);
        this.lyMainContent = this.findViewById(R.id.lyMainContent);
        this.lyNotConnected = this.findViewById(R.id.lyNoInternet);
        this.btnRetry = this.findViewById(R.id.btnRetry);
        txtHindi = findViewById(R.id.txtHindi);
        txtEnglish = findViewById(R.id.txtEnglish);
        // The tiles, the retry button and the dashboard image all share this activity as listener,
        // so onClick tells them apart by view id alone.
        this.btnRetry.setOnClickListener(this);
        this.lySalary.setOnClickListener(this);
        this.lyRegister.setOnClickListener(this);
        this.lyService.setOnClickListener(this);
        this.lyMyApar.setOnClickListener(this);
        this.lyAllotment.setOnClickListener(this);
        this.lyHospital.setOnClickListener(this);
        this.lySeniority.setOnClickListener(this);
        this.lyNotification.setOnClickListener(this);
        this.imgDashboard.setOnClickListener(this);

        // Checked once here; a connection that appears later only takes effect after a tap on
        // btnRetry, which repeats this same check.
        if (Utility.isNetworkAvailable(this)) {
            this.lyMainContent.setVisibility(View.VISIBLE);
            this.lyNotConnected.setVisibility(View.GONE);
        } else {
            this.lyMainContent.setVisibility(View.GONE);
            this.lyNotConnected.setVisibility(View.VISIBLE);
        }
        // Hindi toggle: setLanguage(0) rewrites the labels, then the chosen toggle takes color_txt
        // and the other color_white to mark the active language.
        txtHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(0);
                txtEnglish.setTextColor(getResources().getColor(R.color.color_white));
                txtHindi.setTextColor(getResources().getColor(R.color.color_txt));
            }
        });
        // English toggle mirrors the Hindi one, with setLanguage(1) and the colours reversed.
        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(1);
                txtEnglish.setTextColor(getResources().getColor(R.color.color_txt));
                txtHindi.setTextColor(getResources().getColor(R.color.color_white));
            }
        });
        // Starts in English. Only txtEnglish is recoloured here, so txtHindi keeps the colour from
        // the layout until a toggle is tapped.
        setLanguage(1);
        txtEnglish.setTextColor(getResources().getColor(R.color.color_txt));
        // The marquee only scrolls while the view is selected, single-line and ellipsized with
        // MARQUEE; the repeat limit stops it after 5 passes.
        txtLogoContent.setSelected(true);
        txtLogoContent.setSingleLine(true);
        txtLogoContent.setMarqueeRepeatLimit(5);
        txtLogoContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public void onClick(View view) {
        // The dashboard image is handled outside the switch. Every other id either opens
        // ActWebView, reruns the network check, or falls to default and is ignored.
        int id = view.getId();
        if (id != R.id.imgDashboard) {
            switch (id) {
                // Retry repeats the onCreate network check and toggles the same two panels; it
                // does not reload any labels.
                case R.id.btnRetry:
                    if (Utility.isNetworkAvailable(this)) {
                        this.lyMainContent.setVisibility(View.VISIBLE);
                        this.lyNotConnected.setVisibility(View.GONE);
                    } else {
                        this.lyMainContent.setVisibility(View.GONE);
                        this.lyNotConnected.setVisibility(View.VISIBLE);
                    }
                    return;
                case R.id.lyAllotment:
                    // Each tile case builds the same kind of Intent: ActWebView shows "Title" in
                    // its header and loads "URL".
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title", "Quarter Allotment");
                    this.in.putExtra("URL", "https://portal.example/Quarter-Application.html");
                    this.startActivity(this.in);
                    return;
                case R.id.lyHospital:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title", "Hospital Appointment");
                    this.in.putExtra("URL", "https://portal.example/HospitalAppointment.html");
                    this.startActivity(this.in);
                    return;
                case R.id.lyMyApar:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title","My APARs");
                    this.in.putExtra("URL", "https://portal.example/e-APR.html");
                    this.startActivity(this.in);
                    return;
                case R.id.lyMyApplication:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title", "Samadhaan(Register My Case)");
                    this.in.putExtra("URL", "https://cases.example/Public/Register.aspx");
                    this.startActivity(this.in);
                    return;
                case R.id.lyNotification:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title", "Selections/Notifications");
                    this.in.putExtra("URL", "https://portal.example/Notification.html");
                    this.startActivity(this.in);
                    return;
                case R.id.lySalary:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title", "My Salary Detail");
                    this.in.putExtra("URL", "https://aims.indianrailways.gov.in/mAIMS");
                    this.startActivity(this.in);
                    return;
                case R.id.lySeniorList:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title", "Seniority List");
                    this.in.putExtra("URL", "https://portal.example/Seniorty.html");
                    this.startActivity(this.in);
                    return;
                case R.id.lyService:
                    this.in = new Intent(this, ActWebView.class);
                    this.in.putExtra("Title","My Service Record");
                    this.in.putExtra("URL", "https://portal.example/Service_Record.html");
                    this.startActivity(this.in);
                    return;
                default:
                    return;
            }
        } else {
            // ActDashboard reads only the "URL" extra, so no "Title" is sent here.
            this.in = new Intent(this, ActDashboard.class);
            this.in.putExtra("URL", "https://portal.example/");
            this.startActivity(this.in);
        }
    }

    /**
     * Two-press exit. The first press shows a toast and sets backPressCount to 1. The second press
     * resets it, closes the activities (finishAffinity on API 16 and up, otherwise only this one) and
     * kills the process. Nothing resets the counter in between, so a second press any time later
     * still exits.
     */
    public void onBackPressed() {
        if (this.backPressCount == 1) {
            this.backPressCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.finishAffinity();
                // killProcess follows the finish call in both branches, so the process ends on
                // this same press instead of staying cached.
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            } else {
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "Press Back again to quit.", Toast.LENGTH_SHORT).show();
            ++this.backPressCount;
        }
    }

    /**
     * 0 selects the Hindi strings and any other value selects English.
     */
    private void setLanguage(int language) {
        // Both branches rewrite the same set of labels, so a switch replaces every tile text. The
        // marquee text joins two strings with " | ".
        if (language == 0) {
            txtLogoTitle.setText("" + getResources().getString(R.string.logo_title));
            txtLogoContent.setText(getResources().getString(R.string.mar_rec_hi) + " | " + getResources().getString(R.string.mar_res_hi));
            txtMySalary.setText("" + getResources().getString(R.string.my_sal_hi));
            txtRegister.setText("" + getResources().getString(R.string.register_hi));
            txtServiceRecord.setText("" + getResources().getString(R.string.service_hi));
            txtApar.setText("" + getResources().getString(R.string.apar_hi));
            txtAllotment.setText("" + getResources().getString(R.string.allotment_hi));
            txtHospital.setText("" + getResources().getString(R.string.hospital_hi));
            txtSeniorList.setText("" + getResources().getString(R.string.senior_hi));
            txtNotification.setText("" + getResources().getString(R.string.notification_hi));
            txtAppName.setText("" + getResources().getString(R.string.app_dashboard_hi));
            txtBottomTxt.setText("" + getResources().getString(R.string.bottom_name));
            txtSubRegister.setText("" + getResources().getString(R.string.register_sub_hi));
            // Only the Hindi branch makes the bottom text bold. The English branch does not reset
            // the typeface, so the text stays bold after switching from Hindi back to English.
            txtBottomTxt.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            txtLogoTitle.setText("" + getResources().getString(R.string.logo_title_en));
            txtLogoContent.setText(getResources().getString(R.string.mar_rec_en) + " | " + getResources().getString(R.string.mar_res_en));
            txtMySalary.setText("" + getResources().getString(R.string.my_sal_en));
            txtRegister.setText("" + getResources().getString(R.string.register_en));
            txtServiceRecord.setText("" + getResources().getString(R.string.service_en));
            // The English APAR label is the resource string with an apostrophe appended.
            txtApar.setText(getResources().getString(R.string.apar_en) + "'");
            txtAllotment.setText("" + getResources().getString(R.string.allotment_en));
            txtHospital.setText("" + getResources().getString(R.string.hospital_en));
            txtSeniorList.setText("" + getResources().getString(R.string.senior_en));
            txtNotification.setText("" + getResources().getString(R.string.notification_en));
            txtAppName.setText("" + getResources().getString(R.string.app_dashboard_en));
            txtBottomTxt.setText("" + getResources().getString(R.string.bottom_name_en));
            txtSubRegister.setText("" + getResources().getString(R.string.register_sub_en));
        }
    }
}
