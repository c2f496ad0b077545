/*
 * Places a GL render view for one RTP channel inside a parent RelativeLayout and keeps it sized to
 * the decoded video. Decoder-side calls (putMediaRenderSize, onDrawRender) report the media size.
 * When that size differs from the stored one, the view is rebuilt: directly on the main looper,
 * otherwise through the Handler. The Handler also runs parent changes, hide, show, remove and add
 * requests one at a time in the order sent. A ByteBuffer from RtpManager is handed to native code
 * and to each RenderDeviceGL, and updateRenderer asks the view to redraw once startDec has run.
 * Listeners hear about size changes, view removal and the first rendered frame.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class VideoDevice
{
	/**
	 * Upper bound used by createRenderDevice: any size whose pixel count exceeds 3840*2160 is
	 * refused.
	 */
	public static final int MAX_RENDER_HEIGHT = 2160;
	public static final int MAX_RENDER_WIDTH = 3840;

	public int mChannelIndex;
	private RtpManager mRtpManager;
	private RenderDeviceGL mRenderDevice;
	private Context mContext;
	public int mMixerID = -1;
	private RelativeLayout mParent;
	private boolean mRemovedGL = false;
	private boolean mHideGL = false;
	private boolean mKeepDecSizeRatio = true;
	private int mRtpKey = -1;
	private boolean mStartedDec = false;
	/**
	 * Media size the current view was built for; 0x0 until the first create, and reused whenever
	 * the view is rebuilt after a parent change, add, startDec or ratio change.
	 */
	private int mOpenGLRenderWidth = 0;
	private int mOpenGLRenderHeight = 0;
	/**
	 * true stretches the view over the whole parent; false letterboxes it to the media ratio in
	 * fitRenderDevice.
	 */
	private boolean mRendererFullScreen = false;
	private boolean mDisableZOrder = false;
	/**
	 * true until the first successful updateRenderer, and set again when the view is removed, so
	 * onStartRecvVideo fires once per shown view.
	 */
	private boolean mStartVideoRecv = true;
	private ByteBuffer mRenderBuffer;
	/**
	 * Last placement of the view inside the parent, reused by HANDLER_SHOW_VIDEO and reported to
	 * IRenderDeviceListener.
	 */
	private int mRenderViewLeft;
	private int mRenderViewTop;
	private int mRenderViewWidth;
	private int mRenderViewHeight;

	/**
	 * Parent size seen at the last fit; a later mismatch triggers HANDLER_FIT_RENDER_DEVICE, and
	 * zero means no fit has run yet.
	 */
	private int mRenderParentWidth = 0;
	private int mRenderParentHeight = 0;
	/**
	 * Set while a create is queued or a parent change is running; putMediaRenderSize then returns
	 * at once and onDrawRender skips updateRenderer.
	 */
	private boolean mRenderCreateProgress = false;
	/**
	 * Start time and redraw count of the current 10-second window for the FPS log.
	 */
	private long mRenderLogTime = 0;
	private int mRenderFPS = 0;
	
	private final int HANDLER_CREATE_RENDER_DEVICE = 1000;
	private final int HANDLER_DELETE_RENDER_DEVICE = 1001;
	private final int HANDLER_REMOVE_BACKGROUND = 1002;
	private final int HANDLER_CHANGE_PARENT = 1003;
	private final int HANDLER_HIDE_VIDEO = 1004;
	private final int HANDLER_SHOW_VIDEO = 1005;
	private final int HANDLER_REMOVE_VIDEO = 1006;
	private final int HANDLER_ADD_VIDEO = 1007;
	private final int HANDLER_FIT_RENDER_DEVICE = 1009;
	
	/**
	 * Bound to the looper of the thread that constructs this object; view changes sent here run
	 * one at a time in send order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what )
			{
			case HANDLER_CREATE_RENDER_DEVICE:
				// A create queued before hide or remove is dropped here, and the progress flag
				// must still be cleared or putMediaRenderSize would stay blocked.
				if( !mRemovedGL && !mHideGL )
				{
					createRenderDevice( msg.arg1, msg.arg2 );
				}
				else
				{
					mRenderCreateProgress = false;
				}
				break;
			case HANDLER_DELETE_RENDER_DEVICE:
				// Locked so updateRenderer never calls updateRequest on a view that is being
				// detached.
				synchronized( VideoDevice.this ) {
					if( mRenderDevice != null )
					{
						mParent.removeView( mRenderDevice );
						mRenderDevice = null;
						if( mIRenderDeviceListener != null )
						{
							mIRenderDeviceListener.onRemoved(mChannelIndex);
						}
					}
				}
				break;
			case HANDLER_REMOVE_BACKGROUND:
				if( mParent != null )
				{
					ImageView iv = (ImageView)msg.obj;
					mParent.removeView( iv );
				}
				break;
			case HANDLER_CHANGE_PARENT:
				printLog("VideoControl. HANDLER_CHANGE_PARENT. obj:"+msg.obj );
				// Blocks size-driven creates while the view moves. The createRenderDevice call
				// below, or the branch for a missing parent, clears the flag.
				mRenderCreateProgress = true;
				synchronized( VideoDevice.this ) {
					if( mParent != null && mRenderDevice != null )
					{
						mParent.removeView(mRenderDevice);
						mRenderDevice = null;
						if( mIRenderDeviceListener != null )
						{
							mIRenderDeviceListener.onRemoved(mChannelIndex);
						}
					}
				}
				mParent = (RelativeLayout)msg.obj;
				if( mParent != null )
				{
					createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
				}
				else
				{
					mRenderCreateProgress = false;
				}
				break;
			case HANDLER_HIDE_VIDEO:
				printLog("VideoControl. HANDLER_HIDE_VIDEO");
				if( mRenderDevice != null && mParent != null )
				{
					// Zero width hides the view without detaching it, so SHOW can restore the
					// saved rectangle; the listener gets a one-pixel-wide rect at the same left
					// and top.
					mRenderDevice.setLayoutParams(new RelativeLayout.LayoutParams( 0, mRenderViewHeight));
					if( mIRenderDeviceListener != null )
					{
						mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect( mRenderViewLeft, mRenderViewTop, mRenderViewLeft+1, mRenderViewTop+mRenderViewHeight ) );
					}
				}
				mHideGL = true;
				break;
			case HANDLER_SHOW_VIDEO:
				// With no view only the flag is cleared, so a later create is no longer skipped.
				if( mRenderDevice == null || mParent == null )
				{
					printLog("VideoControl. HANDLER_SHOW_VIDEO. but not prepared.");
					mHideGL = false;
					break;
				}
				printLog("VideoControl. HANDLER_SHOW_VIDEO "+mRenderViewLeft+" "+mRenderViewTop+" "+mRenderViewWidth+" "+mRenderViewHeight+"");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
				lp.leftMargin = mRenderViewLeft;
				lp.topMargin = mRenderViewTop;
				mRenderDevice.setLayoutParams( lp );
				if( mIRenderDeviceListener != null )
				{
					mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect( mRenderViewLeft, mRenderViewTop, mRenderViewLeft+mRenderViewWidth, mRenderViewTop+mRenderViewHeight ) );
				}
				mHideGL = false;
				break;
			case HANDLER_REMOVE_VIDEO:
				printLog("VideoControl. HANDLER_REMOVE_VIDEO");
				// Only the first remove acts; a repeat is ignored until HANDLER_ADD_VIDEO clears
				// mRemovedGL.
				if( !mRemovedGL )
				{
					synchronized( VideoDevice.this ) {
						if( mRenderDevice != null && mParent != null )
						{
							mParent.removeView(mRenderDevice);
							mRenderDevice = null;
							// Resetting this makes the next updateRenderer fire onStartRecvVideo
							// again for the rebuilt view.
							mStartVideoRecv = true;
							if( mIRenderDeviceListener != null )
							{
								mIRenderDeviceListener.onRemoved(mChannelIndex);
							}
						}
					}
					mRemovedGL = true;
				}
				break;
			case HANDLER_ADD_VIDEO:
				printLog("VideoControl. HANDLER_ADD_VIDEO");
				if( mRemovedGL )
				{
					// With no parent no view is built, but the flag is still cleared so a later
					// size report can create one.
					if( mParent != null )
					{
						createRenderDevice( mOpenGLRenderWidth, mOpenGLRenderHeight );
						mRemovedGL = false;
					}
					mRemovedGL = false;
				}
				break;
			case HANDLER_FIT_RENDER_DEVICE:
				// The parent size is checked again here because it may have changed, or already
				// been fitted, between the post in updateRenderer and this message.
				if( mParent != null && mRenderParentWidth > 0 && mRenderParentHeight > 0 
						&& ( mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight ) )
				{
					fitRenderDevice();
					if( mIRenderDeviceListener != null )
					{
						mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect( mRenderViewLeft, mRenderViewTop, mRenderViewLeft+mRenderViewWidth, mRenderViewTop+mRenderViewHeight ));
					}
				}
				break;
			default:
				break;
			}
			
		}
	};

	private IVideoListener mIVideoListener;
	private ISizeChangedListener mISizeChangedListener;
	private IRenderDeviceListener mIRenderDeviceListener;
	
	public interface IVideoListener
	{
		/**
		 * Called by VideoDevice Class.
		 * It will be called when media recv is OK. 
		 * @param channelIndex channel index
		 * @param width  media width
		 * @param height media height
		 */
		public void onStartRecvVideo( int channelIndex, int width, int height );
	}
	
	public interface ISizeChangedListener
	{
		/**
		 * Called by VideoDevice Class.
		 * It will be called when video size is changed.
		 *
		 * @param channelIndex channel index
		 * @param width media width
		 * @param height media height
		 */
		public void onVideoSizeChanged( int channelIndex, int width, int height );
	}
	
	public interface IRenderDeviceListener
	{
		/**
		 * Called by VideoDevice Class.
		 * It will be called when Render Device is created or its layout is changed.
		 * 
		 * @param channelIndex channel index
		 * @param rect media size   ( 0,0 ~ size of rect )
		 */
		public void onSizeChanged( int channelIndex, Rect rect );
		
		/**
		 * Called by VideoDevice Class.
		 * It will be called when Render Device is removed. Use this callback to destroy video view.
		 * 
		 * @param channelIndex channel index
		 */
		public void onRemoved( int channelIndex );
	}
	
	/**
	 * 
	 * @param rtpManager RtpManager instance
	 * @param channelIndex channel index
	 * @param rtpKey RTP Key
	 * @param context android context
	 * @param parent parent GUI( renderer will be located this GUI )
	 * @param rendererFullScreen true : full screen, false : keep ratio
	 */
	public VideoDevice( RtpManager rtpManager, int channelIndex, int rtpKey, Context context, RelativeLayout parent, boolean rendererFullScreen )
	{
		// Delegates with mixer ID -1.
		this( rtpManager, channelIndex, rtpKey, context, parent, rendererFullScreen, -1 );
	}

	/**
	 *
	 * @param rtpManager RtpManager instance
	 * @param channelIndex channel index
	 * @param rtpKey RTP Key
	 * @param context android context
	 * @param parent parent GUI( renderer will be located this GUI )
	 * @param rendererFullScreen true : full screen, false : keep ratio
	 * @param mixerID mixer index
	 */
	public VideoDevice( RtpManager rtpManager, int channelIndex, int rtpKey, Context context, RelativeLayout parent, boolean rendererFullScreen, int mixerID )
	{
		this.mChannelIndex = channelIndex;
		printLog("VideoDevice. channel:"+channelIndex+", mixerID:"+mixerID+", rendererFullScreen:"+rendererFullScreen );
		this.mRtpManager = rtpManager;
		this.mIRenderDeviceListener = null;
		this.mRtpKey = rtpKey;
		this.mContext = context;
		this.mParent = parent;
		this.mRendererFullScreen = rendererFullScreen;
		// The buffer is registered with native code before any view exists; each RenderDeviceGL
		// built later is given this same buffer.
		mRenderBuffer = mRtpManager.allocateRenderBuffer();
		this.mMixerID = mixerID;
		nativeSetRenderBuffer( mRtpKey, mChannelIndex, mRenderBuffer, mRenderBuffer.capacity() );
		// Only channels 1 and 2 watch their parent's layout; when its width or height changes,
		// native code is asked to reserve the last render buffer.
		if( channelIndex == 1 || channelIndex == 2 )
		{
			this.mParent.addOnLayoutChangeListener( new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					int oldWidth = oldRight-oldLeft;
					int oldHeight = oldBottom - oldTop;
					if( v.getWidth() != oldWidth || v.getHeight() != oldHeight )
					{
						printLog("onLayoutChange. channelIndex:"+mChannelIndex+", OLD:"+oldWidth+"x"+oldHeight+", NEW:"+v.getWidth()+"x"+v.getHeight() );
						nativeReserveRenderLastBuffer(mRtpKey, mChannelIndex);
					}
				}
			});
		}
	}
	
	/**
	 * Rebuilds the GL view when none exists or the media size differs, places it, attaches it to
	 * mParent and notifies listeners, clearing mRenderCreateProgress on every path. Example:
	 * 1920x1080 is 2073600 pixels, under the 8294400-pixel limit, so it proceeds. The times-3 and
	 * shift apply to both sides of the comparison and do not change which sizes pass.
	 */
	private void createRenderDevice( int width, int height )
	{
		printLog("VideoControl. createRenderDevice. width:"+width+", height:"+height+", mRenderDevice:"+( mRenderDevice == null ? "null" : "not null"));
		if( ( ( width * height ) * 3 >> 1 ) > ( MAX_RENDER_WIDTH * MAX_RENDER_HEIGHT * 3 >> 1 ) )
		{
			printLog("VideoControl. createRendererDevice. too big render size input.");
			mRenderCreateProgress = false;
			return;
		}
		
		if( mParent == null )
		{
			mRenderCreateProgress = false;
			return;
		}
		// Locked against updateRenderer so redraw requests never reach a view that is being
		// replaced.
		synchronized (this) {
            // renderer size change → 이전 renderer는 삭제 후 다시 생성한다.
            if (mRenderDevice == null || width != mOpenGLRenderWidth || height != mOpenGLRenderHeight) {
                if (mRenderDevice != null) {
                    mParent.removeView(mRenderDevice);
                    mRenderDevice = null;
                    if (mIRenderDeviceListener != null) {
                        mIRenderDeviceListener.onRemoved(mChannelIndex);
                    }
                }

                // The size listener fires only when a positive dimension actually changes: a first
                // report of 1280x720 over 0x0 fires it, while rebuilding a removed view at the
                // same size does not.
                if ((width > 0 && width != mOpenGLRenderWidth) || (height > 0 && height != mOpenGLRenderHeight)) {
                    if (mISizeChangedListener != null) {
                        mISizeChangedListener.onVideoSizeChanged(mChannelIndex, width, height);
                    }
                }

                mOpenGLRenderWidth = width;
                mOpenGLRenderHeight = height;
                mRenderDevice = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);
                // Starts from the full parent; fitRenderDevice then shrinks and centres the view
                // when the ratio is kept.
                mRenderViewLeft = 0;
                mRenderViewTop = 0;
                mRenderViewWidth = mParent.getWidth();
                mRenderViewHeight = mParent.getHeight();
                if (mRendererFullScreen) {
                    mRenderDevice.setLayoutParams(new ViewGroup.LayoutParams(mRenderViewWidth, mRenderViewHeight));
                } else {
                    fitRenderDevice();
                }
                // Only channel 0 draws as a media overlay, and only while setDisableZOrder(true)
                // has not been called; every other case is set without it.
                if (mDisableZOrder == false && mChannelIndex == 0) {
                    mRenderDevice.setZOrderMediaOverlay(true);
                } else {
                    mRenderDevice.setZOrderMediaOverlay(false);
                }
                printLog("VideoControl. createRenderDevice. mRenderDevice:" + mRenderDevice);

                mParent.addView(mRenderDevice);

                // Native code is asked to reserve the last render buffer each time a new view is
                // attached.
                nativeReserveRenderLastBuffer(mRtpKey, mChannelIndex);

                if (mIRenderDeviceListener != null) {
                    mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop + mRenderViewHeight));
                }

                // Preview의 부모가 자신이거나 자신 앞에 그려지는 경우, 다시 그려준다.
                RelativeLayout previewParent = mRtpManager.getPreviewParent();
                // For channel 0, the preview is reloaded when the preview parent's top-left corner
                // lies inside this parent's on-screen rectangle, edges included. Example: a parent
                // at (0,0) sized 1080x1920 and a preview parent at (700,100) triggers the reload.
                if (mChannelIndex == 0 && previewParent != null) {
                    int[] position1 = new int[2];
                    mParent.getLocationOnScreen(position1);
                    int x = position1[0];
                    int y = position1[1];
                    int width1 = mParent.getWidth();
                    int height1 = mParent.getHeight();

                    previewParent.getLocationOnScreen(position1);
                    int x1 = position1[0];
                    int y1 = position1[1];

                    if (x1 >= x && x1 <= x + width1 && y1 >= y && y1 <= y + height1) {
                        mRtpManager.reloadPreview();
                    }
                }
            }
        }
        mRenderCreateProgress = false;
	}
	
	/**
	 * Records the parent size for change detection, then sizes the view: the full stored rectangle
	 * when stretching, otherwise the largest centred rectangle with the media ratio. Example:
	 * 1920x1080 media (ratio about 1.778) in a 1000x400 parent gives height 562. That is too tall,
	 * so width becomes 711, height 399, left 144, top 0.
	 */
	private void fitRenderDevice()
	{
		RelativeLayout.LayoutParams lp = null;
		
		mRenderParentWidth = mParent.getWidth();
		mRenderParentHeight = mParent.getHeight();
		
		if( mRendererFullScreen )
		{
			// Uses the stored rectangle, which createRenderDevice sets to the full parent just
			// before calling here.
			mRenderDevice.setLayoutParams(new ViewGroup.LayoutParams( mRenderViewWidth, mRenderViewHeight));
		}
		else
		{
	    	// 원본 비율 계산
	    	float PlayRatio = ((float)mOpenGLRenderWidth/mOpenGLRenderHeight); 
	    	// 가로 크기를 기준으로
	    	int nActuralHeight = (int)(mParent.getWidth()/PlayRatio);
	    	
	    	int nActuralWidth  = 0;
	    	if( nActuralHeight > mParent.getHeight() )
	    	{
				nActuralWidth  = (int)( mParent.getHeight() * PlayRatio);
	    	}
	    	else
	    	{
				nActuralWidth  = mParent.getWidth();
	    	}
	    	
	    	mRenderViewWidth = nActuralWidth;
	    	// Height is recomputed from the chosen width and capped at the parent height, so float
	    	// rounding cannot push it past the parent.
	    	mRenderViewHeight = (int)(mRenderViewWidth/PlayRatio) > mParent.getHeight() ? mParent.getHeight() : (int)(mRenderViewWidth/PlayRatio);
	    	// android:layout_gravity="center" 설정과 동일한 효과가 날라고 수동으로 위치 설정. 
	    	mRenderViewLeft = (mParent.getWidth() - mRenderViewWidth) >> 1;
	    	mRenderViewTop = (mParent.getHeight() - mRenderViewHeight) >> 1;
	    	lp = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
	    	lp.leftMargin = mRenderViewLeft;
	    	lp.topMargin = mRenderViewTop;
			printLog("VideoControl. fitRenderDevice. mRenderViewLeft:"+mRenderViewLeft+", mRenderViewTop:"+mRenderViewTop+", mRenderViewWidth:"+mRenderViewWidth+", mRenderViewHeight:"+mRenderViewHeight );
			mRenderDevice.setLayoutParams( lp );
		}
	}
	
	private void printLog( String message )
	{
		// Every message is prefixed with the channel index.
		RtpDbgMsg.printDbgMsg( 65536, "VideoDevice. ["+mChannelIndex+"] "+message);
	}
	
	/**
	 * 
	 * @return parent layout width
	 */
	public int getRenderWidth()
	{
		// Returns 0 when there is no parent.
		if( mParent != null )
		{
			return mParent.getWidth();
		}
		return 0;
	}
	
	/**
	 * 
	 * @return parent layout height
	 */
	public int getRenderHeight()
	{
		if( mParent != null )
		{
			return mParent.getHeight();
		}
		return 0;
	}
	
	/**
	 * 
	 * @param width media width
	 * @param height media height
	 */
	public void onDrawRender( int width, int height )
	{
		// Called with the decoded size. On a mismatch the view is rebuilt: directly on the main
		// looper unless hidden or removed, otherwise through a queued create. On a match the view
		// redraws, unless a create is pending.
		if( width != mOpenGLRenderWidth || height != mOpenGLRenderHeight  )
		{
			printLog("size mis-matched. width:"+width+", height:"+height+", mOpenGLRenderWidth:"+mOpenGLRenderWidth+", mOpenGLRenderHeight:"+mOpenGLRenderHeight );
			
			if( Looper.myLooper() == Looper.getMainLooper() )
			{
				if( !mRemovedGL && !mHideGL )
				{
					createRenderDevice( width, height );
				}
			}
			else
			{
				// This path leaves mRenderCreateProgress unset, so each mismatched frame before
				// the create runs queues another message; later ones find the size already
				// matching and only clear the flag.
				Message sendMsg = new Message();
				sendMsg.what = HANDLER_CREATE_RENDER_DEVICE;
				sendMsg.arg1 = width;
				sendMsg.arg2 = height;
				mHandler.sendMessage(sendMsg);
			}
		}
		else if( !mRenderCreateProgress )
		{
			updateRenderer();
		}
	}
	
	/**
	 * 
	 * @param width media width
	 * @param height media height
	 */
	public void putMediaRenderSize( int width, int height )
	{
		// Drops size reports while a create is queued, so a burst of frames queues a single
		// message.
		if( mRenderCreateProgress )
		{
			return;
		}
		if( mRenderDevice == null || mOpenGLRenderWidth != width || mOpenGLRenderHeight != height )
		{
			if( Looper.myLooper() == Looper.getMainLooper() )
			{
				if( !mRemovedGL && !mHideGL )
				{
					createRenderDevice( width, height );
				}
			}
			else
			{
				// Set before posting so later calls return early until the handler's create clears
				// it.
				mRenderCreateProgress = true;
				Message sendMsg = new Message();
				sendMsg.what = HANDLER_CREATE_RENDER_DEVICE;
				sendMsg.arg1 = width;
				sendMsg.arg2 = height;
				mHandler.sendMessage(sendMsg);
			}
		}
	}
	
	/**
	 * 
	 * @param layout parent layout
	 */
	public void changeParent( RelativeLayout layout )
	{
		// Queued like other view changes; the handler detaches the old view and rebuilds at the
		// last media size under the new parent, while null leaves no view.
		Message msg = new Message();
		msg.what = HANDLER_CHANGE_PARENT;
		msg.obj = layout;
		mHandler.sendMessage(msg);
	}
	
	
	public void showVideo()
	{
		// Acts on the current view directly from the calling thread, and does nothing without one.
		if( mRenderDevice != null )
		{
			mRenderDevice.show();
		}
	}
	
	public void hideVideo()
	{
		if( mRenderDevice != null )
		{
			mRenderDevice.hide();
		}
	}
	
	public void removeVideo()
	{
		mHandler.sendEmptyMessage( HANDLER_REMOVE_VIDEO );
	}
	
	public void addVideo()
	{
		mHandler.sendEmptyMessage( HANDLER_ADD_VIDEO );
	}
	
	/**
	 * Render Device를 삭제하고, 다시 추가한다.
	 */
	public void restartVideo()
	{
		// Both messages go to the same Handler, so the removal runs before the re-add.
		mHandler.sendEmptyMessage( HANDLER_REMOVE_VIDEO );
		mHandler.sendEmptyMessage( HANDLER_ADD_VIDEO );
	}
	
	public void putOnTouchEvent(MotionEvent event )
	{
		// Touch events are dropped while no view exists.
		if( mRenderDevice == null )
		{
			return;
		}
		mRenderDevice.putOnTouchEvent(event);
	}
	
	public void resetTouch()
	{
		if( mRenderDevice == null )
		{
			return;
		}
		mRenderDevice.resetTouch();
	}
	
	public void startDec()
	{		
		// The flag gates updateRenderer; a create is queued only when no view exists, and the
		// handler still skips it while hidden or removed.
		mStartedDec = true;	
		
		if( mRenderDevice == null )
		{
			Message msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}
	
	// Render Device가 준비되지 않았으면 false, 갱신을 요청했으면 true를 반환한다.
	public boolean updateRenderer()
	{	
		// Shares the lock with the create and delete paths so the view cannot be swapped
		// mid-request.
		synchronized( this )
		{
			// Returns false until startDec has run and both a view and a buffer exist.
			if( mRenderDevice == null || !mStartedDec )
			{
				return false;
			}
			if( mRenderBuffer == null )
			{
				return false;
			}
			
			if( mStartVideoRecv )
			{
				mStartVideoRecv = false;
				if( mIVideoListener != null )
				{
					mIVideoListener.onStartRecvVideo(mChannelIndex, mOpenGLRenderWidth, mOpenGLRenderHeight);
				}
			}

			// Only when keeping the ratio and after a fit has recorded a parent size; the refit
			// itself runs on the handler, not here.
			if( mRendererFullScreen == false && mParent != null && mRenderParentWidth > 0 && mRenderParentHeight > 0 && ( mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight ) )
			{
				printLog("VideoControl. render parent size changing detected. parent size["+mParent.getWidth()+"x"+mParent.getHeight()+", prev size["+mRenderParentWidth+"x"+mRenderParentHeight+"] "+mParent );
				mHandler.sendEmptyMessage( HANDLER_FIT_RENDER_DEVICE );
			}
			
			
			mRenderDevice.updateRequest();
			
			mRenderFPS++;
		}
		
		// The FPS log runs outside the lock. The first call only starts the window. After at least
		// 10 seconds the count is divided by 10, so 300 redraws log FPS 30, and then both values
		// reset.
		if( mRenderLogTime == 0 )
		{
			mRenderLogTime = System.currentTimeMillis();
		}
		else if((System.currentTimeMillis()-mRenderLogTime)>=10000)
		{
			printLog("VideoControl. RenderCount["+mRenderFPS+"] FPS["+(mRenderFPS/10)+"]");
			mRenderLogTime = System.currentTimeMillis();
			mRenderFPS = 0;
		}
		
		return true;
	}
	
	/**
	 * Render Buffer에 최근 데이터를 보존한다.
	 */
	public void reserveRenderLastBuffer()
	{
		// Channel 0 never asks native code to reserve its last buffer.
		if( mChannelIndex != 0 )
		{
			printLog("reserveRenderLastBuffer. channelIndex:"+mChannelIndex);
			nativeReserveRenderLastBuffer( mRtpKey, mChannelIndex );
		}
	}
	
	/**
	 * Remove render device
	 */
	public void stopDec()
	{
		// Queued, so the deletion runs after any earlier queued create; mStartedDec stays set.
		mHandler.sendEmptyMessage(HANDLER_DELETE_RENDER_DEVICE);
	}
	
	native void nativeSetRenderBuffer( int rtpKey, int channelIndex, ByteBuffer byteBuffer, int size );
	native void nativeReserveRenderLastBuffer( int rtpKey, int channelIndex );
	native void nativeReserveRenderClear( int rtpKey, int channelIndex );
	
	/**
	 * 채널 0의 GL화면은 기본적으로 최상위(Z-Order media overlay)로 그려진다. 이를 해제해야 할 경우에 사용한다.
	 * @param disable true:  최상위 Z-Order  해제  false: 최상위 Z-Order
	 */
	public void setDisableZOrder( boolean disable )
	{
		mDisableZOrder = disable;
	}
	
	/**
	 * Sets whether the decoded size ratio is kept or the renderer fills the parent.
	 * 
	 * @param isNormalScreenRatio true:  keep ratio    false:  full screen
	 */
	public void setKeepDecSizeRatio( boolean isNormalScreenRatio )
	{
		// The parameter is inverted: true keeps the ratio, so mRendererFullScreen becomes false.
		boolean fullScreen = !isNormalScreenRatio;
		printLog("setKeepDecSizeRatio. fullScreen:"+fullScreen );
		if( mRendererFullScreen != fullScreen )
		{
			mRendererFullScreen = fullScreen;
			// Delete then create are queued in order, rebuilding the view at the last media size
			// in the new mode.
			mHandler.sendEmptyMessage( HANDLER_DELETE_RENDER_DEVICE );

			Message msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}
	
	
	public void destroyBuffer()
	{
		// Afterwards updateRenderer returns false because the field is null; views built earlier
		// were given this same buffer.
		mRtpManager.freeRenderBuffer(mRenderBuffer);
		mRenderBuffer = null;
	}


	/**
	 * 
	 * @param listener Video listener
	 */
	public void setVideoListener( IVideoListener listener )
	{
		this.mIVideoListener = listener;
	}
	
	/**
	 * 
	 * @param listener Size change listener
	 */
	public void setSizeChangedListener( ISizeChangedListener listener )
	{
		this.mISizeChangedListener = listener;
	}
	
	/**
	 * 
	 * @param renderDeviceListener Render device listener
	 */
	public void setRenderDeviceListener( IRenderDeviceListener renderDeviceListener )
	{
		this.mIRenderDeviceListener = renderDeviceListener;
	}
}
