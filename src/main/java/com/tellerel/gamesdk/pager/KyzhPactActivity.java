/*
 * Asks KyzhManager to show the pact. Once that reports success, it starts the activity answering
 * the KyzhSDK.MAIN action within this same package and then closes itself. On error it does
 * nothing, so this screen stays open.
 */
package com.tellerel.gamesdk.pager;

import android.content.Intent;
import android.os.Bundle;

import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.InitListener;

public class KyzhPactActivity extends KyzhBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KyzhManager.getInstance().onKyzhShowPact(new InitListener() {
            @Override
            public void success() {
                Intent intent = new Intent("KyzhSDK.MAIN");
                intent.setPackage(getPackageName());
                startActivity(intent);
                finish();
            }

            @Override
            public void error() {

            }
        });
    }
}
