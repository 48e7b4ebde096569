package app.dialog;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalor.colordict.R;
import com.sylalor.lib.TestLib;

public final class AboutDialog extends Dialog {

    public AboutDialog(TestLib context) {
        // The style name already carries the library prefix, so it is looked up directly rather
        // than through ResourceLookup.
        super(context, context.getResources().getIdentifier("snmlib_theme_dialog_transparent", "style",
                context.getPackageName()));
        new Handler();
        this.setCanceledOnTouchOutside(true);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(context.getResources().getIdentifier(ResourceLookup.RES_PREFIX + "dialog_about", "layout",
                context.getPackageName()));
        String company_url = ResourceLookup.getStringByName(context, "company_url");
        String company_name = ResourceLookup.getStringByName(context, "company_name");
        String company_site = ResourceLookup.getStringByName(context, "company_site");
        String copyright = ResourceLookup.getStringByName(context, "copyright");
        String version = ResourceLookup.getStringByName(context, "version");

        @SuppressWarnings("unused")
        TextView mTitle = (TextView) findViewById(android.R.id.text1);

        ImageView appIcon = (ImageView) findViewById(ResourceLookup.getIdByName(context, "app_icon"));
        TextView appName = (TextView) findViewById(ResourceLookup.getIdByName(context, "app_name"));
        TextView appDesc = (TextView) findViewById(ResourceLookup.getIdByName(context, "app_desc"));
        TextView text = (TextView) findViewById(ResourceLookup.getIdByName(context, "text"));

        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For a label of "Version" and a versionName of "1.2" this gives "Version 1.2"; if the
            // package can't be found, the whole version line is left blank.
            version = version + " " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }

        appIcon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        appName.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        appDesc.setText(context.getApplicationInfo().loadDescription(context.getPackageManager()));
        text.setText(version + "\n\n" + copyright + "\n" + company_name);

        Button url = (Button) findViewById(ResourceLookup.getIdByName(context, "button"));
        url.setOnClickListener(new UrlClickListener(this, company_url));
    }

}
