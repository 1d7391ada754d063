/*
 * Shows a scrollable form that collects an email address and registers it, together with the app's
 * package name, through a remote RegisterService. The Enter key in the field and the register
 * button both run the same flow. First the address is checked against emailPattern. Then the
 * service is called in a BackgroundTask, and onFinished handles the reply. An empty reply list
 * counts as success, which shows the prepared toast and closes the activity; a bad address, a null
 * or non-empty reply, or a failure shows the red error line instead. Typing in the field hides
 * that line again, and the service proxy and its transport are static, so every instance of the
 * activity shares them.
 */
package com.dorlavia.android.util.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.BackgroundTask;
import com.dorlavia.android.util.widget.ErrorReporter;
import com.dorlavia.android.util.widget.TaskRunner;
import com.dorlavia.srmi.HttpTransport;
import com.dorlavia.srmi.ServiceProxyFactory;
import com.dorlavia.util.AppConfig;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class DorlaviaRegisterActivity extends PActivity {

    /**
     * Shared proxy built lazily by getRegisterService; it stays null until a build succeeds, so a
     * failed build is tried again on the next call.
     */
    private static RegisterService registerService = null;

    private LinearLayout mainLayout;
    /**
     * Success message created once in buildContent and shown only after a successful registration.
     */
    Toast toast;

    /**
     * Transport behind registerService, kept static alongside it and set in the same try block.
     */
    private static HttpTransport transport;
    private LinearLayout titleContainer;
    private LinearLayout bottomTextContainer;
    private LinearLayout emailContainer;
    private LinearLayout buttonContainer;
    private LinearLayout policyContainer;
    private TextView mailLabel;
    /**
     * Starts INVISIBLE, which keeps its space so the layout does not jump; it is shown on a failed
     * check or reply and hidden again by clearErrorFilter.
     */
    TextView mailErrorText;
    private TextView titleText;
    private TextView bottomText;
    private TextView policyText;
    EditText emailField;
    private Button registerButton;

    /**
     * The padding values pass through GraphicsUtil.dpToPx before use, while titleTextSize and
     * buttonTextSize go to Style.setTextSize unchanged.
     */
    private final int outerPadding = 40;
    private final int innerPadding = 40;
    private final int sidePadding = 15;
    private final int sidePaddingSmall = 15;
    private final int sideMarginSmall = 15;
    private final int titleTextSize = 25;
    private final int buttonTextSize = 40;

    private Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    /**
     * Runs on every edit, deletions included, so the error line disappears as soon as the user
     * changes the address.
     */
    private InputFilter clearErrorFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            mailErrorText.setVisibility(View.INVISIBLE);
            // Returning null tells the framework to accept the edit as is, so this filter never
            // changes the text.
            return null;
        }
    };

    /**
     * Builds the proxy on first use from the configured srmi.url with the package name appended;
     * for example, a base ending in '/' and the package com.example.app give .../com.example.app.
     * Any failure is logged and null is returned, and later calls try again because
     * registerService is still null.
     */
    public static RegisterService getRegisterService(Context context) {

        if (registerService == null) {
            try {
                transport = new HttpTransport(new URI(AppConfig.getInstance().getString("srmi.url") + context.getPackageName()), 20000);
                registerService = (RegisterService) new ServiceProxyFactory(transport, (byte) 0).create(RegisterService.class);
            } catch (Throwable t) {
                Logger.getLogger(DorlaviaRegisterActivity.class.getName()).log(Level.SEVERE, null, t);
            }
        }

        return registerService;
    }

    @Override
    @SuppressLint("ShowToast")
    protected void onCreate(Bundle savedInstanceState) {

        // Window setup runs before super.onCreate, so it is in place before anything the base
        // class does while creating the activity.
        ActivityHelper.setupWindow(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void buildContent() {
        super.buildContent();

        // Built once here and shown only when registration succeeds, just before the activity
        // finishes.
        toast = Toast.makeText(this, AppStrings.getString("dorlavia.register.ok"), Toast.LENGTH_LONG);

        mainLayout = Style.newLinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);

        // masterLayout holds a ScrollView that wraps mainLayout, so the whole form can scroll when
        // it is taller than the screen.
        LinearLayout masterLayout = Style.newLinearLayout(this);
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        masterLayout.setGravity(Gravity.CENTER);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mainLayout);

        masterLayout.addView(scrollView);

        // Scroll container : email
        emailContainer = Style.newLinearLayout(this);
        emailContainer.setOrientation(LinearLayout.VERTICAL);
        emailContainer.setGravity(Gravity.CENTER);
        emailContainer.setPadding(GraphicsUtil.dpToPx(this, sidePadding), GraphicsUtil.dpToPx(this, outerPadding), GraphicsUtil.dpToPx(this, sidePadding), GraphicsUtil.dpToPx(this, outerPadding));

        // container : button
        buttonContainer = Style.newLinearLayout(this);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setPadding(0, 0, 0, GraphicsUtil.dpToPx(this, outerPadding));

        // container : title
        titleContainer = Style.newLinearLayout(this);
        titleContainer.setGravity(Gravity.CENTER);

        // container : bottom text
        bottomTextContainer = Style.newLinearLayout(this);
        bottomTextContainer.setGravity(Gravity.CENTER);

        // container : policy
        policyContainer = Style.newLinearLayout(this);
        policyContainer.setGravity(Gravity.CENTER);

        // email label
        mailLabel = Style.createTextView(this);
        mailLabel.setText(AppStrings.getString("dorlavia.register.mail"));
        mailLabel.setGravity(Gravity.CENTER);
        Style.setTextSize(mailLabel, titleTextSize);

        // email error
        mailErrorText = Style.createTextView(this);
        mailErrorText.setText(AppStrings.getString("dorlavia.register.mail.error"));
        Style.setTextSize(mailErrorText, 15);
        mailErrorText.setTextColor(Color.RED);
        mailErrorText.setGravity(Gravity.CENTER);
        mailErrorText.setVisibility(View.INVISIBLE);

        // top text
        titleText = Style.createTextView(this);
        titleText.setText(AppStrings.getString("dorlavia.register.text.top"));
        titleText.setGravity(Gravity.CENTER);
        Style.setTextSize(titleText, titleTextSize);

        // bottom text
        bottomText = Style.createTextView(this);
        bottomText.setText(AppStrings.getString("dorlavia.register.text.bottom"));
        bottomText.setGravity(Gravity.CENTER);
        Style.setTextSize(bottomText, 15);

        // policy
        policyText = Style.createTextView(this);
        // LinkMovementMethod makes the anchor built below respond to taps; without it the link
        // text would display but not open.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Wraps the configured policy label in an HTML anchor that points at the configured policy
        // URL.
        policyText.setText(Html.fromHtml("<a href='" + AppStrings.getString("dorlavia.register.policy.url") + "' >" + AppStrings.getString("dorlavia.register.policy") + "</a>"));
        policyText.setGravity(Gravity.CENTER);
        Style.setTextSize(policyText, 15);

        // email field
        emailField = Style.createEditText(this);
        // One line plus horizontal scrolling keeps a long address on a single row inside the
        // field.
        emailField.setMaxLines(1);
        emailField.setHorizontallyScrolling(true);
        // InputFilters are applied in array order, so EmailInputFilter shapes the input first and
        // clearErrorFilter then hides the error.
        emailField.setFilters(new InputFilter[] { new EmailInputFilter(), clearErrorFilter });
        emailField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emailField.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release of Enter triggers registration, so one press submits once; the
                // key-down and every other key return false and fall through to normal handling.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (emailPattern.matcher(emailField.getText()).matches()) {
                        // runInBackground makes the service call, and onFinished reads its result
                        // and updates the screen.
                        TaskRunner.execute(new BackgroundTask(DorlaviaRegisterActivity.this) {

                            @Override
                            protected void onFinished() {
                                // The task is dismissed before the result is read, whatever the
                                // outcome.
                                TaskRunner.dismiss(this);
                                List result = null;
                                try {
                                    // If getResult throws, the error is reported and result stays
                                    // null, which falls into the error branch below.
                                    result = (List) getResult();
                                } catch (Throwable t) {
                                    ErrorReporter.report(DorlaviaRegisterActivity.this, t);
                                }
                                // Success means a non-null, empty list; a null result or any
                                // returned entries show the error line and keep the activity open.
                                if (result != null && result.isEmpty()) {
                                    toast.show();
                                    DorlaviaRegisterActivity.this.finish();
                                } else {
                                    mailErrorText.setVisibility(View.VISIBLE);
                                }

                            }

                            @Override
                            protected Object runInBackground() {
                                // The service receives the typed address and this app's package
                                // name under the RegisterKeys names.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put(RegisterKeys.EMAIL, emailField.getText().toString());
                                map.put(RegisterKeys.PACKAGE_NAME, DorlaviaRegisterActivity.this.getPackageName());

                                // getRegisterService builds the proxy here if it does not exist
                                // yet, so the first connection setup happens inside the task.
                                return getRegisterService(DorlaviaRegisterActivity.this).register(map);
                            }
                        });
                    } else {
                        mailErrorText.setVisibility(View.VISIBLE);
                    }

                    // Consumes the Enter release whether or not the address was valid.
                    return true;
                }
                return false;
            }
        });

        // register button
        registerButton = Style.createButton(this);
        Style.setTextSize(registerButton, buttonTextSize);
        registerButton.setText(AppStrings.getString("dorlavia.register"));
        // Runs the same check and registration flow as the Enter-key handler above.
        registerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (emailPattern.matcher(emailField.getText()).matches()) {
                    TaskRunner.execute(new BackgroundTask(DorlaviaRegisterActivity.this) {

                        @Override
                        protected void onFinished() {
                            TaskRunner.dismiss(this);
                            List result = null;
                            try {
                                result = (List) getResult();
                            } catch (Throwable t) {
                                ErrorReporter.report(DorlaviaRegisterActivity.this, t);
                            }
                            // Same success rule as above: only a non-null, empty list finishes the
                            // activity.
                            if (result != null && result.isEmpty()) {
                                toast.show();
                                DorlaviaRegisterActivity.this.finish();
                            } else {
                                mailErrorText.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        protected Object runInBackground() {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put(RegisterKeys.EMAIL, emailField.getText().toString());
                            map.put(RegisterKeys.PACKAGE_NAME, DorlaviaRegisterActivity.this.getPackageName());

                            return getRegisterService(DorlaviaRegisterActivity.this).register(map);
                        }
                    });
                } else {
                    mailErrorText.setVisibility(View.VISIBLE);
                }

            }
        });

        titleContainer.addView(titleText);
        bottomTextContainer.addView(bottomText);
        buttonContainer.addView(registerButton);
        emailContainer.addView(mailLabel);
        emailContainer.addView(emailField);
        emailContainer.addView(mailErrorText);
        policyContainer.addView(policyText);

        // Sections are stacked top to bottom: title, email block, button, bottom text, policy
        // link.
        mainLayout.addView(titleContainer);
        mainLayout.addView(emailContainer);
        mainLayout.addView(buttonContainer);
        mainLayout.addView(bottomTextContainer);
        mainLayout.addView(policyContainer);

        // masterLayout, not mainLayout, becomes the content, so the scroll view wraps the whole
        // form.
        setContentView(masterLayout);
    }
}
