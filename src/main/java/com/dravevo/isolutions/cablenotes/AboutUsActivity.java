/*
 * Shows an about screen with a tappable privacy link and the installed app's version. If reading
 * the package info fails, the error is only logged and the version view keeps its layout text.
 */
package com.dravevo.isolutions.cablenotes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);

        TextView privacyView = (TextView) this.findViewById(R.id.privacyTextView);
        privacyView.setClickable(true);
        // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps; without
        // it the link is drawn but does nothing.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='https://company.example/privacy.jsp'> Privacy </a>";
        privacyView.setText(Html.fromHtml(text));
        
        try  {
        	String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        	
        	TextView versionView = (TextView) this.findViewById(R.id.versionTextView);
        	versionView.setText("version " + versionName);
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}

}
