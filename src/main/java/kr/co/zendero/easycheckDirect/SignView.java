package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import kicc.module.KiccModule;

/**
 * Draws the signature on screen and also feeds each stroke, scaled to 128x64, to KiccModule. It
 * adds the stroke length to InputSign.g_fSigndataSize.
 */
class SignView extends View {
	
	/**
	 * A move is ignored until it travels at least 4 px on one axis, which also decides whether a
	 * touch counts as a dot.
	 */
	private static final int TOUCH_TOLERANCE = 4;
	static Context ctMainActivity;
	public Paint mPaint = null;
	public Bitmap mBitmap = null;
	public int mDotSize = 2;			
	
	private Path mPath = null;
	private Paint mBitmapPaint = null;
	private Canvas mCanvas = null;
	private boolean mStart_flag;
	private boolean mDot_flag;
	private float mPos_X;
	private float mPos_Y;
	private int mRes_height;
	private int mRes_width;

	public SignView(Context context) {
		super(context);
		mInit_SignView();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInit_SignView();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInit_SignView();
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		mRes_width = w;
		mRes_height = h;
		// A new bitmap is made on every size change, so strokes already drawn are dropped. The
		// stored size is the divisor in mScale_SignData.
		mBitmap = Bitmap
				.createBitmap(mRes_width, mRes_height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);

	}

	/** 뷰를 다시 그려야 할 때 호출된다. */
	protected void onDraw(Canvas canvas) {

		// White background first, then the committed strokes, then the stroke still in progress on
		// top.
		canvas.drawColor(0xFFFFFFFF);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);

	}

	/** 이 view 안에서 뭔가를 하는 것이 있는 경우에 Action에 따른 처리를 한다. */
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mTouch_Press(x, y);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			mTouch_Move(x, y);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			mTouch_Release();
			invalidate();
			break;

		default:
			// Other actions are reported as not handled.
			return false;
		}

		return true;
	}

	public void mSetContext_SignView(Context temp_Context) 
	{
		// 메인 컨텍스트를 인수값으로 지정 
		ctMainActivity = temp_Context; 
	}
	
	public void mInit_SignView()
	{
		mPaint = new Paint();
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// The options are decimal strings. The default color 0xff00bfff becomes "-16728065", which
		// parseInt reads back to the same int. A non-numeric stored value throws
		// NumberFormatException.
		String strSignColor = InputSign.spfSignOption.getString("SignColor", Integer.toString(0xff00bfff));
		String strSignSize = InputSign.spfSignOption.getString("SignSize", "8");
		String strSignDot = InputSign.spfSignOption.getString("SignDot", "2");
		
		mPaint.setColor(Integer.parseInt(strSignColor));
		mPaint.setStrokeWidth(Integer.parseInt(strSignSize));
		mDotSize = Integer.parseInt(strSignDot);
		
		mDot_flag = true;
		mStart_flag =true;
	}
	
	/** 터치한 좌표에 점을 찍어 주면서 Path 를 계산한다. */
	private void mTouch_Press(float x, float y) {

		// The library is initialised once, on the first press after mInit_SignView. ctMainActivity
		// must already hold the Activity, or the cast and findViewById fail.
		if(mStart_flag)
		{
			mStart_flag = false;
			
			//** 전자서명 초기화함수 */
			/**\param1	: (input paramater)Sign2Byte Key 지정 */
			
			InputSign.mGetEncKey();

			byte[] byTmp =(byte[]) InputSign.mConvert_Stringbyte(InputSign.g_strEncKey, "Byte");		
			
			KiccModule.LibSignInitialize(byTmp);
			
			TextView txtContent = (TextView) ((Activity)ctMainActivity).findViewById(R.id.textSign_Board);
			
			txtContent.setVisibility(View.INVISIBLE);
		}

		// Clears any leftover path so each press starts a new stroke.
		mPath.reset(); // 에러 발생시 패스에 데이터가 이미 있는 것을 삭제를 시키도록 함

		mPath.moveTo(x, y);
		mPos_X = x;
		mPos_Y = y;
		/* {
		   \b 현재 좌표의 위치를 기록한다. (2)
		}*/ 
		mDot_flag = true;
	}

	/** 터치를 화면에 따라 계속하며 그리기루틴 */
	private void mTouch_Move(float x, float y) {

		float dx = Math.abs(x - mPos_X);
		float dy = Math.abs(y - mPos_Y);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			// The previous point is the control point and the midpoint is the end, which smooths
			// the stroke between samples.
			mPath.quadTo(mPos_X, mPos_Y, (x + mPos_X) / 2, (y + mPos_Y) / 2);
			
			/*{{
			   \b 화면의 크기를 비트맵 좌표계로 변환한다. (3)
               |
               V*/
			mScale_SignData(mPos_X, mPos_Y, x, y);
			
			mPos_X = x;
			mPos_Y = y;

			// Once the touch has moved past the tolerance, the release no longer adds a dot.
			mDot_flag = false;
		}
	}
	
	
    /** 마지막 좌표를 점중에 있으면 라인을 계산하는 */
	private void mTouch_Release() {

		// Dot인 경우 새로운 점 데이터 생성.
		if(mDot_flag)
		{
			// A tap with no move draws a circle of radius mDotSize and sends a zero-length line,
			// so the library still records the dot.
			mPath.addCircle(mPos_X, mPos_Y, mDotSize , Path.Direction.CW);
			mScale_SignData(mPos_X, mPos_Y, mPos_X, mPos_Y);
		}
		
		mPath.lineTo(mPos_X, mPos_Y);
		// Commits the stroke to the bitmap, then empties the path so onDraw does not draw it
		// twice.
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}
	
	private void mScale_SignData(float Last_X, float Last_Y, float Pos_X, float Pos_Y)
	{
		///////////////////////////////////////////////////////////////////////////////////////////////////
		// 한 좌표 한좌표에 대해서 바로 서명을 해 주는 함수
		// 128x64 좌표로 변환해 주어야 함.
		// Last_X 와 Last_Y는 이전 좌표이고 Pos_X, Pos_Y는 현재 좌표..
		// 이전 좌표와 현재 좌표의 차이만큼 라인을 그어 줄 것.
		///////////////////////////////////////////////////////////////////////////////////////////////////

        // 128x64 Scale 좌표
		int iScale_Last_PosX = (0x80 * (int)Last_X) / mRes_width;
		int iScale_Last_PosY = (0x40 * (int)Last_Y) / mRes_height;

		// Truncated to int before scaling, for example x 240 on a 480-wide view gives 128*240/480
		// = 64. Clamped to 0..128 and 0..64 inclusive, so an edge touch gives 128 or 64.
		if (iScale_Last_PosX > 128) iScale_Last_PosX = 128;
		if (iScale_Last_PosX < 0) iScale_Last_PosX = 0;
		if (iScale_Last_PosY > 64) iScale_Last_PosY = 64;
		if (iScale_Last_PosY < 0) iScale_Last_PosY = 0;

		// Same scaling and clamping for the current point.
		int iScale_PosX = (0x80 * (int)Pos_X) / mRes_width;
		int iScale_PosY = (0x40 * (int)Pos_Y) / mRes_height;

		if (iScale_PosX > 128) iScale_PosX = 128;
		if (iScale_PosX < 0) iScale_PosX = 0;		
		if (iScale_PosY > 64) iScale_PosY = 64;
		if (iScale_PosY < 0) iScale_PosY = 0;	

		//** 서명데이터 변환하는 함수 */
		/**\param1	: (input paramater)시작 좌표 X 값 입력 */ 
		/**\param2	: (input paramater)시작 좌표 Y 값 입력 */
		/**\param3	: (input paramater)끝 좌표 X 값 입력 */
		/**\param4	: (input paramater)끝 좌표 Y 값 입력 */
		KiccModule.LibSignDrawLine(iScale_Last_PosX, iScale_Last_PosY, iScale_PosX, iScale_PosY);

		// 두 축의 차이값 중 큰 값을 서명 크기에 누적한다.
		float fAbs_X = Math.abs(Pos_X - Last_X);
		float fAbs_Y = Math.abs(Pos_Y - Last_Y);
		
		// Adds only the larger axis change in screen pixels, for example dx 10 and dy 3 adds 10.
		if(fAbs_X > fAbs_Y)
		{	
			InputSign.g_fSigndataSize += fAbs_X;
		}
		else
		{
			InputSign.g_fSigndataSize += fAbs_Y;
		}
		
	}
}
