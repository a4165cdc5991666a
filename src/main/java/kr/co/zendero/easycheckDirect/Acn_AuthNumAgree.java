package kr.co.zendero.easycheckDirect;

import android.app.Activity;

public class Acn_AuthNumAgree extends Activity {
}
