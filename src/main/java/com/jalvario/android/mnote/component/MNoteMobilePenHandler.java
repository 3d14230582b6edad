/*
 * Turns raw Bluetooth pen data into screen-space stroke callbacks. ServiceMessageHandler receives
 * messages from the MobilePenConnection, reports socket state to the registered
 * MNoteBluetoothSocketStateHandler, and reposts pen bytes to PenStrokeParser. The parser splits
 * those bytes into 6-byte packets, decodes status and coordinates through the shared ByteBuffers,
 * filters jumps and builds PenEvents. dispatchPenEvent scales each event's point to the display
 * and the chosen paper size before calling the MNotePenStrokeHandler. Both Handlers are created in
 * the constructor, so they deliver on the Looper of the constructing thread, and events arriving
 * while a handler field is null are skipped.
 */
package com.jalvario.android.mnote.component;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteEnum;
import com.jalvario.android.mnote.consts.MNoteMobilePenConst;
import com.jalvario.android.mnote.consts.PenEvent;
import com.jalvario.android.mnote.graphics.Point;
import com.jalvario.android.mnote.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MNoteMobilePenHandler {

	private static final String TAGX = "";
	private MobilePenConnection penService = null;
	
	private PenStrokeParser strokeParser = null;
	
	private Activity activity = null;
	
	private MNoteMobilePenHandler.MNotePenStrokeHandler penStrokeHandler = null;
	private MNoteMobilePenHandler.MNoteBluetoothSocketStateHandler socketStateHandler = null;
	
	private ServiceMessageHandler connectionHandler = null; 
		
	/**
	 * Native byte order of this device, used once in the constructor to set the order of the
	 * scratch buffers.
	 */
	private ByteOrder byteOrder = null;
	
	/**
	 * Scratch buffers reused for every packet; each use clears and refills them, and all use
	 * happens in the parser's handleMessage on its Looper thread.
	 */
	private ByteBuffer statusBuffer = ByteBuffer.allocateDirect(1);
	private ByteBuffer flagBuffer = ByteBuffer.allocateDirect(1);
	private ByteBuffer xCoordBuffer = ByteBuffer.allocateDirect(2);
	private ByteBuffer yCoordBuffer = ByteBuffer.allocateDirect(2);
	
	/**
	 * Screen size in pixels, used as the divisor in dispatchPenEvent; filled from the default
	 * display and replaceable through setDisplayInfo.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;
	
	private MNoteEnum.PaperSize	paperSize = MNoteEnum.PaperSize.A4_Full;
	
	public MNoteMobilePenHandler(Activity activity) {
		
		byteOrder = ByteOrder.nativeOrder();
		this.activity = activity;
		
		// ByteBuffers start big-endian, so after this check every buffer matches the native order
		// either way, and decodePoint reads packet bytes in the device's own order.
		if(byteOrder == ByteOrder.LITTLE_ENDIAN)
		{
			statusBuffer.order(ByteOrder.LITTLE_ENDIAN);
			flagBuffer.order(ByteOrder.LITTLE_ENDIAN);
			xCoordBuffer.order(ByteOrder.LITTLE_ENDIAN);
			yCoordBuffer.order(ByteOrder.LITTLE_ENDIAN);
		}
		
		initDisplayMetrics();
		
		strokeParser = new PenStrokeParser();
		connectionHandler = new ServiceMessageHandler();
		// The handlers are built first because connectionHandler is handed to the connection as
		// the target for its messages, and it forwards reads to strokeParser.
		penService = MobilePenConnection.getInstance(connectionHandler);
	}
	
	/**
	 * initialize display metrics.
	 * */
	private final void initDisplayMetrics()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		// If no default display is returned, the sizes stay 0 until setDisplayInfo supplies them.
		if(display != null)
		{
			display.getMetrics(metrics);
			displayWidth = metrics.widthPixels;
			displayHeight = metrics.heightPixels;
			
			Log.d(R.equals("", 31), String.format(R.equals("", 40), displayWidth, displayHeight, metrics.densityDpi));
		}
	}
	
	/**
	 * dispatch MNotePenStrokeHandler
	 * */
	private final void dispatchPenEvent(PenEvent penEvent) {
		
		try
		{
			// Device coordinates become screen coordinates in three steps: x is shifted by origin,
			// both axes are divided by the ratio of scaled paper size to display size, then a
			// per-paper-size y offset from resources is subtracted.
			PointF orgPoint = new PointF(penEvent.X, penEvent.Y);
			PointF scaledA4Size = A4SizeUtil.recalcA4Size(MNoteEnum.PaperSize.toInt(paperSize), MNoteMobilePenConst.getDeviceDpi(), MNoteMobilePenConst.getDeviceDpi());
			
			//Find scw and sch for recalculated A4 size to match onscreen rendering
			float scw = scaledA4Size.x / displayWidth;
			// For example, with a scaled paper width of 2000 and a display 1000 pixels wide, scw
			// is 2 and a shifted device x of 3100 lands at 1550.
			float sch = scaledA4Size.y / displayHeight;
			
			float origin = ((float)MNoteMobilePenConst.getDeviceRangeXMax() / MNoteEnum.PaperSize.toInt(paperSize));
			// The add and the subtract below net out to x += origin; with getDeviceRangeXMax() of
			// 6000 and a paper-size value of 2, origin is 3000 and x 100 becomes 3100.
			orgPoint.x += (float)MNoteMobilePenConst.getDeviceRangeXMax();
			
			orgPoint.x -= MNoteMobilePenConst.getDeviceRangeXMax() - origin;
			orgPoint.x /= scw;
			orgPoint.y /= sch;
			
			// A4_Half uses the btype offset; every other paper size uses the atype offset.
			if(paperSize == MNoteEnum.PaperSize.A4_Half)
				orgPoint.y -= (float)activity.getResources().getInteger(R.integer.mnote_penhandler_offset_y_btype);
			else
				orgPoint.y -= (float)activity.getResources().getInteger(R.integer.mnote_penhandler_offset_y_atype);
				
			// For PenUp the computed point is not used; only penUp() is called.
			switch (penEvent.Type) {
			
				case PenDown:
					if (this.penStrokeHandler != null) {
						this.penStrokeHandler.penDown(orgPoint.x, orgPoint.y);
					}
					break;
					
				case PenUp:
					if (this.penStrokeHandler != null) {
						this.penStrokeHandler.penUp();		
					} 	
					break;
				
				case PenMove:
					if (this.penStrokeHandler != null) {					
						this.penStrokeHandler.penMove(orgPoint.x, orgPoint.y);
					}
					break;
					
				case PenHover:
					if (this.penStrokeHandler != null) {
						this.penStrokeHandler.penHover(orgPoint.x, orgPoint.y);
					}
					break;
			}
		}
		catch(Exception e)
		{
			// A failure in scaling or in a callback is logged and the event is dropped, while the
			// parser's stroke state still advances.
			Log.e(R.equals("", 5), e.getMessage());
		}
	}
	
	public void connectToDevice()
	{
		this.penService.connectToDevice();
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		statusBuffer = null;
		flagBuffer = null;
		xCoordBuffer = null;
		yCoordBuffer = null;
		
		byteOrder = null;
		
		activity = null;
		penStrokeHandler = null;
		socketStateHandler = null;
		
		connectionHandler = null; 
		
		strokeParser = null;
		penService = null;
		
		paperSize = null;
		
		super.finalize();
	}
	
	public boolean getBluetoothConnected()
	{
		return this.penService.getConnected();
	}
	
	/**
	 * retrieve current paper size.
	 * */
	public MNoteEnum.PaperSize getPaperSize()
	{
		return this.paperSize;
	}
	
	public boolean isStopMobilePenService()
	{
		return this.penService.isStopService();
	}
	
	/**
	 * set bluetooth socket state handler.
	 * */

	public void setBluetoothSocketStateHandler(MNoteMobilePenHandler.MNoteBluetoothSocketStateHandler socketStateHandler)
	{
		this.socketStateHandler = socketStateHandler;
	}
	
	/**
	 * update display information if needed.
	 * */
	
	public void setDisplayInfo(int width, int height)
	{
		// dispatchPenEvent reads these on each event, so the new size applies from the next
		// packet.
		this.displayWidth = width;
		this.displayHeight = height;
	}
	
	/**
	 * set mobile pen information.
	 * */
	
	public void setMobilePenDevice(BluetoothDevice device) throws Exception {
		
		// The device is rejected, in this order, when null, when its name differs from a fixed
		// name, or when it is not bonded; only a device passing all three checks reaches the
		// connection.
		if(device == null)
			throw new Exception(R.equals("", 30));
			
		if(R.equals("", 124).equals(device.getName()) == false)
			throw new Exception(R.equals("", 19));
		
		if(device.getBondState() != BluetoothDevice.BOND_BONDED)
			throw new Exception(R.equals("", 46));
		
		this.penService.setRemoteDevice(device);
	}
	
	/**
	 * set paper size.
	 * */
	public void setPaperSize(MNoteEnum.PaperSize size)
	{
		// Read on every dispatched event, so a change moves both the x origin and the y offset
		// from the next packet on.
		this.paperSize = size;
	}
	
	/**
	 * set pen stroke handler.
	 * */

	public void setPenStrokeHandler(MNoteMobilePenHandler.MNotePenStrokeHandler penStrokeHandler) {
		this.penStrokeHandler = penStrokeHandler;
	}

	/**
	 * start mobile pen service
	 * */
	
	public void startMobilePenService()
	{
		this.penService.start();
	}
	
	/**
	 * stop mobile pen service
	 * */

	public void stopMobilePenService()
	{
		this.penService.stop();
	}
	
	/**
	 * parses raw pen packets and dispatches pen events.
	 * */
	private class PenStrokeParser extends Handler {

		/**
		 * Tolerances in device units: a point is accepted within jumpX/jumpY beyond the device
		 * range and, while lastPoint exists, strictly within jumpX/jumpY of it.
		 */
		private int jumpX = 800;
		private int jumpY = 1000;
		
		/**
		 * firstPenDown decides whether the next touching packet starts a stroke (PenDown) or
		 * extends it (PenMove); lastPoint is the last dispatched down or move point and is null
		 * after a lift; penWasDown records whether the previous packet carried the 0x81 bits.
		 */
		private boolean firstPenDown = true;
		private boolean penWasDown = false;
		private Point lastPoint = null;
		
		/**
		 * dispatch hover on screen
		 * */
		
		private final void dispatchHover(Point point)
		{
			PenEvent penEvent = new PenEvent(point.x, point.y, PenEvent.EventType.PenHover);
			MNoteMobilePenHandler.this.dispatchPenEvent(penEvent);
		}
		
		
		/**
		 * dispatch pen_down on screen
		 * */
		
		private final void dispatchDown(Point point)
		{
			PenEvent penEvent = new PenEvent(point.x, point.y, PenEvent.EventType.PenDown);
			MNoteMobilePenHandler.this.dispatchPenEvent(penEvent);
		}

		/**
		 * dispatch pen_move on screen
		 * */
		private final void dispatchMove(Point point)
		{
			PenEvent penEvent = new PenEvent(point.x, point.y, PenEvent.EventType.PenMove);
			MNoteMobilePenHandler.this.dispatchPenEvent(penEvent);
		}
		
		/**
		 * dispatch PEN_UP on screen
		 * */
		
		private final void dispatchPenUp()
		{
			PenEvent penEvent = new PenEvent(PenEvent.EventType.PenUp);
			MNoteMobilePenHandler.this.dispatchPenEvent(penEvent);
		}

		/**
		 * decode point from packet.
		 * */
		
		private final Point decodePoint(byte[] packet)
		{
			// Bytes 2-3 hold x and bytes 4-5 hold y, each read as a signed 16-bit value in native
			// order; on a little-endian device the bytes 0x10, 0x27 give 10000, and values above
			// 32767 come out negative.
			Point point = new Point();
			
			try
			{
				xCoordBuffer.clear();
				
				byte[] xArray = new byte[2];
				System.arraycopy(packet, 2, xArray, 0, 2);
				
				xCoordBuffer.put(xArray[0]);
				xCoordBuffer.put(xArray[1]);
				
				point.x = (int)xCoordBuffer.getShort(0);
				
				yCoordBuffer.clear();
				byte[] yArray = new byte[2];
				System.arraycopy(packet, 4, yArray, 0, 2);
				
				yCoordBuffer.put(yArray[0]);
				yCoordBuffer.put(yArray[1]);
				
				point.y = (int)yCoordBuffer.getShort(0);
			}
			catch(Exception e)
			{
				// On failure the partly filled point is still returned.
				Log.e(R.equals("", 65), e.getMessage());
			}
			
			return point;
		}
		
		/**
		 * range Y check : false OK, true NG
		 * */
		private final boolean isOutOfYRange(int value)
		{
			// Accepts the closed range from min - jumpY to max + jumpY; parsePacket drops anything
			// outside.
			boolean res = value < (MNoteMobilePenConst.getDeviceRangeYMin() - jumpY);
			res |= value > (MNoteMobilePenConst.getDeviceRangeYMax() + jumpY);
			
			return res;
		}
		
		/**
		 * range X check : false OK, true NG
		 * */
		private final boolean isOutOfXRange(int value)
		{
			boolean res = value < (MNoteMobilePenConst.getDeviceRangeXMin() - jumpX);
			res |= value > (MNoteMobilePenConst.getDeviceRangeXMax() + jumpX);
			
			return res;
		}
		
		/**
		 * double-check point validation.
		 * */
		private final boolean isNearLastX(int value)
		{
			// Open interval around lastPoint.x: with lastPoint.x 5000 and jumpX 800, values 4201
			// to 5799 pass and 4200 or 5800 fail. Callers check lastPoint for null first.
			boolean res = value < (lastPoint.x + jumpX);
			res &= value > (lastPoint.x - jumpX);
			
			return res;
		}
		
		/**
		 * double-check point validation.
		 * */
		private final boolean isNearLastY(int value)
		{
			boolean res = value < (lastPoint.y + jumpY);
			res &= value > (lastPoint.y - jumpY);
			
			return res;
		}

		/**
		 * parse packet.
		 * */
		
		private final void parsePacket(byte[] packet)
		{
			try
			{
				// The status byte is sign-extended when read, but the masks below test only low
				// bits, so 0x81 still matches 0x81.
				statusBuffer.clear();
				statusBuffer.put(packet[1]);
				int val = statusBuffer.get(0);
				
				//PEN_UP FLAG
				int penUpFlag = ((val & 0x08) == 0x08) ? 1 : 0;
				
				//ALWAYS PEN DOWN FLAG
				int penDownFlag = ((val & 0x81) == 0x81) ? 1 : 0;
				
				//lifted after a pen-down packet.
				int penLifted = (this.penWasDown && (penUpFlag==0x01)) ? 1 : 0;
				
				//touching.
				int penTouching = (penDownFlag==0x01) && (penUpFlag == 0x00) ? 1 : 0;

				// Worked cases: 0x81 is touching; 0x88 right after a down packet is a lift,
				// otherwise a hover; 0x89 sets both masks, so it is never touching, yet it counts
				// as down for the next packet.
				if (penLifted == 1) {
					
					// Clearing lastPoint lets the next stroke start anywhere without the nearness
					// check.
					this.lastPoint = null;
					
					// [PEN UP]
					this.dispatchPenUp();
					
					this.firstPenDown = true;
				}
				else if ((penTouching == 1) && (penUpFlag == 0x00))
				{
					if(this.firstPenDown)
					{
						Point point = this.decodePoint(packet);
						if(this.isOutOfXRange(point.x))
						{
							// Returning here also skips the penWasDown update at the end, so it
							// keeps the previous packet's value.
							return;
						}
						
						if(this.isOutOfYRange(point.y))
						{
							return;
						}
										
						// lastPoint is non-null on this path only after a hover rearmed
						// firstPenDown without a lift; a far first point still clears
						// firstPenDown, so later packets take the move path against the old
						// lastPoint.
						if((this.lastPoint != null) && (this.isNearLastX(point.x) == false))
						{
							this.firstPenDown = false;
							return;
						}
						
						if((this.lastPoint != null) && (this.isNearLastY(point.y) == false))
						{
							this.firstPenDown = false;
							return;
						}
						
						// [PEN DOWN]
						this.dispatchDown(point);
						
						this.firstPenDown = false;
						this.lastPoint = point;
					}
					else
					{
						// Out-of-range or far points are skipped and lastPoint stays, so the next
						// point is compared with the last accepted one.
						Point point = this.decodePoint(packet);
						
						if(this.isOutOfXRange(point.x))
							return;
						
						if(this.isOutOfYRange(point.y))
							return;
					
						if((this.lastPoint != null) && (this.isNearLastX(point.x) == false))
							return;
						
						if((this.lastPoint != null) && (this.isNearLastY(point.y) == false))
							return;
						
						// [PEN MOVE]
						this.dispatchMove(point);
						
						this.lastPoint = point;
					}
				}
				//00000111	0	7
				//00001000	1	8
				//00001001	1	9 ==> (val & 0x08) == 0x08
				else if((val & 0x08) == 0x08)
				{
					// A hover rearms firstPenDown but keeps lastPoint, so the next touch must land
					// near the last stroke point; the hover point itself is sent without range
					// checks.
					Point point = this.decodePoint(packet);
					
					this.firstPenDown = true;
					
					// [HOVER]
					this.dispatchHover(point);
				}
				
				// remember whether this packet carried the pen-down flags
				this.penWasDown = (penDownFlag == 0x01);
			}
			catch(Exception e)
			{
				Log.e(R.equals("", 42), e.getMessage());
			}
		}
		
		/**
		 * process packet.
		 * */
		private final void processBuffer(byte[] array)
		{
			try
			{
				// A read shorter than 6 bytes is dropped whole.
				if(array.length >= 6)
				{
					int offset = 0;
					
					byte[] buffer = null;
					
					while(offset < array.length)
					{
						// look for the two header bytes of a 6-byte pen packet
						if(((array[offset] & 0xFC) == 0x80) && ((array[offset+1] & 0xF0) == 0x80))
						{
							// A valid header is a first byte 0x80-0x83 and a second byte
							// 0x80-0x8F; other bytes advance the scan by one. A header with fewer
							// than 6 bytes after it ends the scan, and that tail is not kept for
							// the next read.
							if((array.length - offset) >= 6)
							{
								buffer = new byte[6];
								System.arraycopy(array, offset, buffer, 0, 6);
							}
							else
							{
								break;
							}

							this.parsePacket(buffer);
							offset += 6;
						}
						else
						{
							offset++;
						}
					}
				}
			}
			catch(Exception ignored) {}
		}
		
		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {

			// Only MESSAGE_PEN_WRITE is handled; obj must be the byte array forwarded by
			// ServiceMessageHandler, and arg1 is not read here.
			switch(msg.what)
			{
				// PEN DATA
				case MobilePenConnection.MESSAGE_PEN_WRITE:
				{
					byte[] packet = (byte[])msg.obj;
					
					this.processBuffer(packet);
				}
				break;
			}
		}
	}
	
	/**
	 * forwards connection state and pen data messages.
	 * */
	private class ServiceMessageHandler extends Handler {

		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			
			// Each state message goes to socketStateHandler if set; reads are reposted rather than
			// parsed inline, so parsing runs as its own message on the parser's queue.
			switch(msg.what)
			{
				// connecting
				case MobilePenConnection.STATE_CONNECTING:
				{
					if(socketStateHandler != null)
					{
						socketStateHandler.connecting();
					}
				}
				break;
				
				// connection failed
				case MobilePenConnection.STATE_CONNECTION_FAILED:
				{
					if(socketStateHandler != null)
					{
						socketStateHandler.connectFailed();
					}
				}
				break;
				
				// connected
				case MobilePenConnection.STATE_CONNECTED:
				{
					if(socketStateHandler != null)
					{
						socketStateHandler.connected();
					}
				}
				break;
				
				// connection lost
				case MobilePenConnection.STATE_CONNECTION_LOST:
				{
					if(socketStateHandler != null)
					{
						socketStateHandler.connectionLosted();
					}
				}
				break;
				
				// pen data, passed on to the stroke parser
				case MobilePenConnection.MESSAGE_READ:
				{
					// arg1 and obj pass through unchanged; the parser casts obj to byte[].
					strokeParser.obtainMessage(MobilePenConnection.MESSAGE_PEN_WRITE, msg.arg1, -1, msg.obj).sendToTarget();
				}
				break;
				
				default: 
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	/**
	 * socket state handler.
	 * */
	public interface MNoteBluetoothSocketStateHandler {
		
		public void connected();
		
		public void connecting();
		
		public void connectFailed();
		
		public void connectionLosted();
	}
	
	/**
	 * pen-stroke handler.
	 * */
	public interface MNotePenStrokeHandler {
		
		/**
		 * pen hover.
		 * */
		public void penHover(float x, float y);
		
		/**
		 * pen-down-event handler.
		 * */
		public void penDown(float x, float y);

		/**
		 * pen-move-event handler.
		 * */
		public void penMove(float x, float y);
		
		/**
		 * pen-up-event handler.
		 * */
		public void penUp();
		
	}
}
