package com.jalvario.android.mnote.component;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvario.android.mnote.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

class MobilePenConnection {
    public static final int STATE_CONNECTING = 2; // now connecting
    public static final int STATE_CONNECTED = 3; // now connected to a remote
                                                 // device
    public static final int MESSAGE_PEN_WRITE = 19;
    public static final int STATE_CONNECTION_FAILED = 4;
    public static final int STATE_CONNECTION_LOST = 5;
    // in/out message types sent by the Handler
    public static final int MESSAGE_READ = 17;
    public static final int MESSAGE_WRITE = 18;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_NONE = 0;
    private static final String emptyString = "";
    private static final UUID serviceRecordUuid = UUID
            .fromString(R.equals(emptyString, 74));

    private static MobilePenConnection instance = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private Handler handler = null;
    private PlaceholderHandler fallbackHandler = null;
    private ConnectedThread connectedThread = null;
    private ConnectThread connectThread = null;
    private BluetoothDevice remoteDevice = null;
    private int state = -1;

    private int bufferSize = 1024;
    private boolean connectedFlag = false;
    private boolean serviceStopped = true;

    private MobilePenConnection(Handler handler) {
        super();

        state = STATE_NONE;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        fallbackHandler = new PlaceholderHandler();

        if (handler != null)
            this.handler = handler;
        else
            this.handler = fallbackHandler;
    }

    /**
     * Set the current state of the connection
     */
    private final synchronized void setState(int state) {
        this.state = state;
        switch (state) {
        case STATE_CONNECTED:
            connectedFlag = true;
            break;
        case STATE_CONNECTION_FAILED:
        case STATE_CONNECTION_LOST:
            connectedFlag = false;
        }

        // Give the new state to the Handler so the UI Activity can update
        handler.sendEmptyMessage(state);
    }

    private final void connectionLost() {
        setState(STATE_CONNECTION_LOST);
    }

    private final void connectionFailed() {
        setState(STATE_CONNECTION_FAILED);
    }

    public static MobilePenConnection getInstance(Handler handler) {
        if (instance == null)
            instance = new MobilePenConnection(handler);
        else
            instance.setMobilePenHandler(handler);

        return instance;
    }

    /**
     * Start the ConnectThread to initiate a connection to a remote device.
     */
    public synchronized void connectToDevice() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (state == STATE_CONNECTING) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        connectThread = new ConnectThread(remoteDevice);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     * 
     * @param socket
     *            The BluetoothSocket on which the connection was made
     * @param device
     *            The BluetoothDevice that has been connected
     */
    public synchronized void connected(BluetoothSocket socket,
            BluetoothDevice device) {
        // Cancel the thread that completed the connection
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // Start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        setState(STATE_CONNECTED);
    }

    @Override
    protected void finalize() throws Throwable {
        bluetoothAdapter = null;
        handler = null;
        fallbackHandler = null;
        connectedThread = null;
        connectThread = null;
        remoteDevice = null;
        instance = null;

        super.finalize();
    }

    /**
     * @return the bufferLen
     */
    public int getBufferLen() {
        return bufferSize;
    }

    /**
     * @return the connected
     */
    public synchronized boolean getConnected() {
        return connectedFlag;
    }

    /**
     * @return the state
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * @return the stopService
     */
    public synchronized boolean isStopService() {
        return serviceStopped;
    }

    /**
     * @param bufferLen
     *            the bufferLen to set
     */
    public void setBufferLen(int bufferLen) {
        this.bufferSize = bufferLen;
    }

    /**
     * @param ph
     *            the handler to receive messages, or null for the fallback
     *            handler
     */
    public synchronized void setMobilePenHandler(Handler ph) {
        if (ph != null)
            handler = ph;
        else
            handler = fallbackHandler;
    }

    /**
     *@param remoteDevice
     *          the remoteDevice to set
     */
    public synchronized void setRemoteDevice(BluetoothDevice remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    /**
     * Cancel any running connection and switch to the listening state.
     */
    public synchronized void start() {
        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        serviceStopped = false;

        setState(STATE_LISTEN);
    }

    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        serviceStopped = true;
        setState(STATE_NONE);
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * 
     * @param out
     *            The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public void write(byte[] out) {
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            if (state != STATE_CONNECTED)
                return;
            r = connectedThread;
        }
        // Perform the write unsynchronized
        r.write(out);
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private volatile boolean canceled = false;

        public ConnectedThread(BluetoothSocket socket) {
            super();

            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(R.equals(emptyString, 22),
                        R.equals(emptyString, 18), e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void cancel() {
            canceled = true;
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(R.equals(emptyString, 44),
                        R.equals(emptyString, 17), e);
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[bufferSize];
            int bytes;

            // Keep listening to the InputStream while connected
            while (true) {
                try {
                    Arrays.fill(buffer, (byte) 0);
                    bytes = inputStream.read(buffer);

                    // Packets shorter than 6 bytes are ignored
                    if (bytes < 6)
                        continue;

                    // Send the obtained bytes to the UI Activity
                    try {
                        byte[] temp = new byte[bytes];
                        System.arraycopy(buffer, 0, temp, 0, bytes);
                        handler.obtainMessage(MESSAGE_READ, bytes, -1, temp)
                                .sendToTarget();
                    } catch (Exception e) {
                        Log.e(R.equals(emptyString, 29),
                                e.getMessage());
                    }
                } catch (IOException e) {
                    Log.e(R.equals(emptyString, 48),
                            R.equals(emptyString, 82),
                            e);

                    if (!canceled)
                        connectionLost();
                    break;
                } catch (Exception e) {
                    Log.e(R.equals(emptyString, 60), R.equals(
                            emptyString, 111), e);

                    connectionLost();
                    break;
                }
            }
        }

        /**
         * Write to the connected OutStream.
         * 
         * @param buffer
         *            The bytes to write
         */
        public void write(byte[] buffer) {
            try {
                outputStream.write(buffer);

                // Share the sent message back to the UI Activity
                handler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer)
                        .sendToTarget();
            } catch (IOException e) {
                Log.e(R.equals(emptyString, 125),
                        R.equals(emptyString, 91), e);
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final BluetoothSocket socket;
        private volatile boolean canceled = false;

        /**
         * @param targetDevice
         *            the device to connect to
         */
        public ConnectThread(BluetoothDevice targetDevice) {
            super();

            device = targetDevice;
            BluetoothSocket tmpSocket = null;

            // Get a BluetoothSocket for a connection with the given
            // BluetoothDevice
            try {
                tmpSocket = device
                        .createRfcommSocketToServiceRecord(serviceRecordUuid);
            } catch (IOException e) {
                Log.e(R.equals(emptyString, 18),
                        R.equals(emptyString, 6), e);
            }

            socket = tmpSocket;
        }

        public void cancel() {
            canceled = true;
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                Log.e(R.equals(emptyString,
                        57),
                        R.equals(emptyString, 52), e);
            }
        }

        @Override
        public void run() {
            Log.i(R.equals(emptyString, 110),
                    R.equals(emptyString, 114));
            setName(R.equals(emptyString, 54));

            // Always cancel discovery because it will slow down a connection
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();

            if (socket == null) {
                connectionFailed();
                MobilePenConnection.this.start();
                return;
            }

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
            } catch (IOException e) {
                if (canceled)
                    return;
                connectionFailed();

                // Close the socket
                try {
                    socket.close();
                } catch (IOException e2) {
                    Log.e(R.equals(emptyString,
                            62),
                            R.equals(emptyString,
                                    27),
                            e2);
                }
                // Start the service over to restart listening mode
                MobilePenConnection.this.start();
                return;
            }

            // Reset the ConnectThread because we're done
            synchronized (MobilePenConnection.this) {
                if (canceled)
                    return;
                MobilePenConnection.this.connectThread = null;
            }

            // Start the connected thread
            MobilePenConnection.this.connected(socket, device);
        }
    }

    private class PlaceholderHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
