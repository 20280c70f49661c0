/*
 * Stand-in for the outside login app that Kyzh's SDK0000 page starts for a result (action
 * kyzh.app.LOGIN): the user types the id of the account signed in there and authorises; the app
 * answers RESULT_OK with extra "uid", or RESULT_CANCELED on back.
 */
package com.lorvario.outside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class KyzhAppLoginActivity extends Activity {
    public EditText uid;
    public Button authorise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        uid = new EditText(this);
        uid.setHint("账号ID");
        authorise = new Button(this);
        authorise.setText("授权登录");
        authorise.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("uid", uid.getText().toString()));
            finish();
        });
        layout.addView(uid);
        layout.addView(authorise);
        setContentView(layout);
    }
}
