/*
 * Shows a popup with a battery-level image and a version label, anchored to a given view. The
 * constructor inflates the layout once and reads the reader type from the shop.ini preferences.
 * update changes the image and label of a popup that is already built, and show does the same
 * before placing the window at the top-right of the screen. The top offset is the height of the
 * top-bar bitmap. The inherited window and preShow come from PopView.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kicc.module.Define;

public class Battery extends PopView {

    private final View     root;
    private final ImageView imgBat;
    private final TextView batVer;
    private final Context context;
    private final LayoutInflater inflater;
    
    private String strMsrReaderType="";
    private String readertype="";
    
    private SharedPreferences spfTransOption;

    /**
     * 생성자. 밧데리체크버전 표시
     * 
     * @param anchor
     *            the view the popup is anchored to
     */
    public Battery(View anchor) {
        super(anchor);

        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (ViewGroup) inflater.inflate(R.layout.battery, null);
        setContentView(root);

        imgBat = (ImageView) root.findViewById(R.id.img_bat);
        batVer = (TextView) root.findViewById(R.id.bat_ver);
        
        //쉐어드로 값 가져오기
        spfTransOption  = context.getSharedPreferences("shop.ini", Context.MODE_PRIVATE);
        // With no stored reader type the default is "IC형". Only the exact value "MIC형" gives the
        // MS-only label, and every other value gives the combined label.
        strMsrReaderType = spfTransOption.getString("리더기종류", "IC형");
        if( strMsrReaderType.equals("MIC형")){
        	readertype="MS 전용";
        }
        else{
        	readertype="IC/MS 겸용";
        }
            }

    /**
     * Uses the same image rule as show but never places the window, so it suits a popup that is
     * already built or showing.
     */
    public void update(String valReader, int percent) {

        
        // Exactly 99 picks battery4. Any other value goes down the thresholds: 4 or more gives
        // battery3, 3 gives battery2, 2 gives battery1, and anything below 2, negatives included,
        // gives battery0. For example, 98 or 100 both give battery3 rather than battery4.
        if (percent == 99) {
            imgBat.setImageResource(R.drawable.battery4);
        } else {
            if (percent >= 4) {
                imgBat.setImageResource(R.drawable.battery3);
            } else if (percent >= 3) {
                imgBat.setImageResource(R.drawable.battery2);
            } else if (percent >= 2) {
                imgBat.setImageResource(R.drawable.battery1);
            } else {
                imgBat.setImageResource(R.drawable.battery0);
            }
        }        
        // The label always shows the fixed BAT_VER constant, whatever percent is passed.
        batVer.setText("v." + Define.BAT_VER);
    }

    public void show(String valReader, int percent) {

        // get Image
        if (percent == 99) {
            imgBat.setImageResource(R.drawable.battery4);
        } else {
            if (percent >= 4) {
                imgBat.setImageResource(R.drawable.battery3);
            } else if (percent >= 3) {
                imgBat.setImageResource(R.drawable.battery2);
            } else if (percent >= 2) {
                imgBat.setImageResource(R.drawable.battery1);
            } else {
                imgBat.setImageResource(R.drawable.battery0);
            }
        }

        batVer.setText("v." + Define.BAT_VER);

        preShow();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int index = R.drawable.bg_common_topbar;
        // The vertical offset is the pixel height of the decoded top-bar bitmap, so the popup sits
        // that far down from the top-right corner.
        int top = BitmapFactory.decodeResource(anchor.getResources(), index).getHeight();
        
        try {
        // A failure to show is only printed. The popup then stays hidden and the caller is not
        // told.
        window.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, top);}
        catch(Exception e){
        	e.printStackTrace();
        }
    }
}
