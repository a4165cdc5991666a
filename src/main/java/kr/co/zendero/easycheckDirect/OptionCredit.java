/*
 * Shows the credit-transaction settings screen, filling its radio buttons from ShopInfo's deal
 * type and the shop.ini preferences and saving them back on confirm. onCreate builds a
 * KiccReaderModule in the mode that matches the saved reader kind and registers a static callback.
 * Confirm destroys that module, recreates it in the chosen mode, shows a non-cancelable progress
 * dialog and asks the module for its factors. When the callback's onEnd dismisses the dialog, the
 * dismiss listener set in confirm finishes the activity, and a toast reports success or failure.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;
import kicc.module.KiccReaderModule;

public class OptionCredit extends Activity {

    private ImageButton btnBack, btnHome, btnConfirm;
    private RadioButton rbtemvmsuse,rbtemvmsnotuse,rdbtnCredit, rdbtnCreditplus, rdbtnReaderMic, rdbtnReaderic,
            rdbtnprintuse,rdbtnprintnotuse,rdbtnprintone,rdbtnprinttwo,rdbtnpinuse,rdbtnpinnotuse;
    private TextView Navi_title;
    private SharedPreferences.Editor editor;
    private SharedPreferences shopini;
    private RelativeLayout rlprintnum;
    private String str;
    private LinearLayout ll_icmsrsetting;
    /**
     * Created only by the startDown methods; the confirm handler relies on one of them having just
     * run before it adds the dismiss listener.
     */
    ProgressDialog dialog;
    /**
     * Static, so the instance built in onCreate is what the confirm handler destroys and replaces;
     * that handler needs onCreate to have run first.
     */
    private static KiccReaderModule kiccReaderModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.option_credit);

        // Registering on the shared stack lets the back and home buttons finish this screen.
        SmartCcmsMain.Activity_Stack.add(this);

        btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
        btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
        Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
        btnConfirm = (ImageButton) findViewById(R.id.btn_optTTConfirm);
        rdbtnCredit = (RadioButton) findViewById(R.id.rdbtn_credit);
        rdbtnCreditplus = (RadioButton) findViewById(R.id.rdbtn_creditplus);
        rdbtnReaderMic = (RadioButton) findViewById(R.id.rdbtn_reader_mic);
        rdbtnReaderic= (RadioButton) findViewById(R.id.rdbtn_reader_ic);
        rlprintnum = (RelativeLayout) findViewById(R.id.rl_printnum);
        rdbtnprintnotuse = (RadioButton) findViewById(R.id.rdbtn_btpnotuse);
        rdbtnprintuse = (RadioButton) findViewById(R.id.rdbtn_btpuse);
        rdbtnprintone = (RadioButton) findViewById(R.id.rdbtn_printone);
        rdbtnprinttwo = (RadioButton) findViewById(R.id.rdbtn_printtwo);
        rdbtnpinnotuse = (RadioButton) findViewById(R.id.rdbtn_pinnotuse);
        rdbtnpinuse = (RadioButton) findViewById(R.id.rdbtn_pinuse);
        rbtemvmsuse = (RadioButton) findViewById(R.id.rdbtn_msuse);
        rbtemvmsnotuse = (RadioButton) findViewById(R.id.rdbtn_msnotuse);
        ll_icmsrsetting = (LinearLayout)  findViewById(R.id.ll_icmsrsetting);


        shopini = getSharedPreferences("shop.ini", MODE_PRIVATE);
        editor = shopini.edit();

        Navi_title.setText("신용거래 설정");

        // The deal type is stored as a radio button's label text, so any value other than the
        // credit-plus label, including one left over from a changed layout string, selects plain
        // credit.
        str = ShopInfo.getShopDealType();

        if (str.equals(rdbtnCreditplus.getText().toString().trim())) {
            rdbtnCreditplus.setChecked(true);
        } else {
            rdbtnCredit.setChecked(true);
        }

        // Each preference falls back to a default when unset: MIC reader, ET223 not used, one
        // slip, EMVMS used, PIN not used. The IC section and the slip-count row are shown only
        // when their matching option is on.
        str = shopini.getString("리더기종류", "MIC형");
        if (str.equals("IC형")) {
            rdbtnReaderic.setChecked(true);
            ll_icmsrsetting.setVisibility(View.VISIBLE);
        } else {
            rdbtnReaderMic.setChecked(true);
            ll_icmsrsetting.setVisibility(View.GONE);
        }

        str = shopini.getString("ET223사용", "NOTUSE");
        if (str.equals("USE")) {
            rdbtnprintuse.setChecked(true);
            rlprintnum.setVisibility(View.VISIBLE);
        } else {
            rdbtnprintnotuse.setChecked(true);
            rlprintnum.setVisibility(View.GONE);
        }

        str = shopini.getString("전표출력장수", "1장");
        if (str.equals("2장")) {
            rdbtnprinttwo.setChecked(true);
        } else {
            rdbtnprintone.setChecked(true);
        }
        
        str = shopini.getString("EMVMS사용", "USE");
        if (str.equals("USE")) {
        	rbtemvmsuse.setChecked(true);
        } else {
        	rbtemvmsnotuse.setChecked(true);
        }

        str = shopini.getString("IC비밀번호사용", "NOTUSE");
        if (str.equals("NOTUSE")) {
            rdbtnpinnotuse.setChecked(true);
        } else {
            rdbtnpinuse.setChecked(true);
        }


        // Unchecking this button, as when the other choice is picked, hides the slip-count row
        // again.
        rdbtnprintuse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    rlprintnum.setVisibility(View.VISIBLE);
                } else {
                    rlprintnum.setVisibility(View.GONE);
                }
            }
        });

        // Same pattern as the printer option: the IC settings section follows the IC button's
        // checked state.
        rdbtnReaderic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    ll_icmsrsetting.setVisibility(View.VISIBLE);
                } else {
                    ll_icmsrsetting.setVisibility(View.GONE);
                }
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the top entry of the shared stack and removes it, which is this
                // activity when it was the last one added.
                SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
                SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every stacked activity, then switches the app's tab host to its first
                // tab.
                for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
                    SmartCcmsMain.Activity_Stack.get(i).finish();
                }
                Define.global_tabhost.setCurrentTab(0);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rdbtnCreditplus.isChecked()) {
                    // Stores the label text itself, which onCreate compares against to restore the
                    // choice.
                    ShopInfo.setShopDealType(rdbtnCreditplus.getText().toString().trim());
                } else {
                    ShopInfo.setShopDealType(rdbtnCredit.getText().toString().trim());
                }

                ShopInfo.setDBDealType();

                if (rdbtnReaderMic.isChecked()) {
                    editor.putString("리더기종류", "MIC형");
                    CommonUtil.MediaControl = 1;

                    // The old module is destroyed before a new one is built in the chosen mode, 0
                    // for MIC and 1 for IC, the same values onCreate passes, and the download then
                    // runs on the new module.
                    kiccReaderModule.destroyKiccReaderModule();
                    kiccReaderModule = new KiccReaderModule();
                    kiccReaderModule.setKiccReaderFactor(OptionCredit.this, 0);
                    startDownMsrFactor();
                } else {
                    editor.putString("리더기종류", "IC형");
                    CommonUtil.MediaControl = 1;

                    kiccReaderModule.destroyKiccReaderModule();
                    kiccReaderModule = new KiccReaderModule();
                    kiccReaderModule.setKiccReaderFactor(OptionCredit.this, 1);
                    startDownICMsrFactor();
                }

                // The remaining choices are staged on the editor and written together by the
                // commit below.
                if (rdbtnprintuse.isChecked()) {
                    editor.putString("ET223사용", "USE");
                } else {
                    editor.putString("ET223사용", "NOTUSE");
                }

                if (rdbtnprintone.isChecked()) {
                    editor.putString("전표출력장수", "1장");
                } else {
                    editor.putString("전표출력장수", "2장");
                }
                
                if (rdbtnpinuse.isChecked()) {
                    editor.putString("IC비밀번호사용", "USE");
                } else {
                    editor.putString("IC비밀번호사용", "NOTUSE");
                }
                
                if (rbtemvmsuse.isChecked()) {
                    editor.putString("EMVMS사용", "USE");
                } else {
                    editor.putString("EMVMS사용", "NOTUSE");
                }

                editor.commit();

                // The dialog was just created by one of the startDown methods above; finishing
                // only on dismissal keeps the screen open until the factor callback reports back.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    //when dialog dismiss
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });

        // Shared by both reader modes: it dismisses any progress dialog still showing, which
        // triggers the finish set up in the confirm handler, and then reports the result in a
        // toast.
        KiccReaderModule.OnKiccReaderFactorCb factorCb = new KiccReaderModule.OnKiccReaderFactorCb() {
            @Override
            public void onEnd(boolean result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (result) {
                    Toast.makeText(getApplicationContext(), "설정값 업데이트가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "설정값 업데이트에 실패하였습니다.\n통신 상태를 확인해 주세요", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Built in the mode of the saved reader kind so the confirm handler has a module to
        // destroy.
        kiccReaderModule = new KiccReaderModule();
        if (shopini.getString("리더기종류", "MIC형").equals("IC형")) {
            kiccReaderModule.setKiccReaderFactor(this, 1);
        } else {
            kiccReaderModule.setKiccReaderFactor(this, 0);
        }

        // Registered through the class's static setter rather than on the instance built just
        // above.
        KiccReaderModule.setOnKiccReaderFactorCb(factorCb);

    }

    /**
     * Shows a blocking, indeterminate dialog and then starts the factor request; the callback's
     * onEnd closes it. The MSR variant below differs only in its message.
     */
    private void startDownICMsrFactor() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("Wait...");
        dialog.setMessage("ICMSR 설정값 수신중입니다.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        kiccReaderModule.getReaderFacotr();
    }

    private void startDownMsrFactor() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("Wait...");
        dialog.setMessage("MSR 설정값 수신중입니다.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        kiccReaderModule.getReaderFacotr();
    }

}
