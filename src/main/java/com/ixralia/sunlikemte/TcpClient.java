/*
 * Exchanges line-based text commands (such as "AT+TIME") with a device and parses its replies into
 * the shared AppInfo and Pref state. run() and sendData() both pick UDP, so one DatagramSocket
 * carries the receive loop and the outgoing commands. runUDP resolves serverAddr and binds the
 * socket; until it has done so, sendDataUDP has no socket and sends nothing. Each received message
 * goes first to receiveMessage, which updates AppInfo, may write Pref and posts UI updates through
 * MainActivity, and then to the listener. The loop blocks until stopClient clears mRun and closes
 * the socket, and a TCP path with the same shape reads newline-terminated replies instead.
 */
package com.ixralia.sunlikemte;

import android.app.Activity;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class TcpClient
{
    //****************************************************************
    // Definition
    //****************************************************************
    private final int TIMEOUT_TCP_CONNECTION = 1000; // msec
    private final int TIMEOUT_TCP_READ = 1000;       // msec

    //****************************************************************
    // Member Variables
    //****************************************************************
    private Activity mActivity = null;
    /**
     * Cleared by stopClient; both loops test it before calling receiveMessage, so once it is null,
     * replies are neither parsed nor delivered.
     */
    private OnMessageReceived mMessageListener = null;
    /**
     * Volatile so that a write from another thread, such as a stopClient call, is seen by the loop
     * that is already running.
     */
    private volatile boolean mRun = false;

    //****************************************************************
    // TCP/UDP Protocol
    //****************************************************************
    private InetAddress serverAddr = null;
    private Socket socketTCP = null;
    /**
     * Bound in runUDP and used for both receiving and sending, so the local port equals the device
     * port.
     */
    private DatagramSocket  socketUDP = null;
    private PrintWriter mBufferOut = null;
    private BufferedReader mBufferIn = null;
    /**
     * Holds the last command built by sendMessage. The send methods read it from here rather than
     * taking it as a parameter.
     */
    private String mClientMessage = "";
    /**
     * Holds the reply currently being handled. receiveMessage reads it from here, and each loop
     * resets it to null after every iteration.
     */
    private String mServerMessage = "";

    //****************************************************************
    // Function
    //****************************************************************
    public TcpClient(Activity activity, OnMessageReceived listener)
    {
        mActivity = activity;
        mMessageListener = listener;
    }

    /**
     * Ends either loop. For UDP, closing the socket makes a blocked receive throw, which lets the
     * loop reach its mRun test. The TCP socket is not closed here, so the TCP loop notices mRun
     * only after its current readLine returns.
     */
    public void stopClient()
    {
        mRun = false;

        if( mBufferOut != null )
        {
            // Flushes before closing so that any buffered command is written before the stream
            // goes away.
            mBufferOut.flush();
            mBufferOut.close();
            mBufferOut = null;
        }

        // Only closes the socket without setting it to null. runUDP's finally block then closes it
        // again, which has no effect on a closed DatagramSocket.
        if( socketUDP != null ) {
            socketUDP.close();
        }

        mMessageListener = null;
        mClientMessage = null;
        mServerMessage = null;
    }

    //****************************************************************
    // Function for TCP
    //****************************************************************
    private void sendDataTCP()
    {
        if( mBufferOut == null ||
                mBufferOut.checkError()) {
            return;
        }

        mBufferOut.println( mClientMessage );
        mBufferOut.flush();
    }

    /**
     * Blocks the calling thread for the whole session. If the connect fails, it returns before the
     * try/finally, so no socket is left open.
     */
    public void runTCP()
    {
        //****************************************************************
        // 1. Connect
        //****************************************************************
        mRun = true;

        try {
            Util.myLog(">>> [TCP] Connect -> " + AppInfo.mTcpServerIP + ":" + AppInfo.mTcpServerPort );
            serverAddr = InetAddress.getByName(AppInfo.mTcpServerIP);
            // This constructor connects at once; a failure to resolve or connect lands in the
            // catch below.
            socketTCP = new Socket(serverAddr, AppInfo.mTcpServerPort );
        } catch( Exception e ) {
            Util.myLog(">>> [TCP] Connect Failed");
            AppInfo.mTcpConnected = false;
            return;
        }

        //****************************************************************
        // 2. Communicate
        //****************************************************************
        Util.myLog(">>> [TCP] Connect Success");
        AppInfo.mTcpConnected = true;

        try {
            //****************************************************************
            // 2.1. Send data
            //****************************************************************
            mBufferOut = new PrintWriter( new BufferedWriter( new OutputStreamWriter( socketTCP.getOutputStream() ) ), true );

            //****************************************************************
            // 2.2. Receive data
            //****************************************************************
            mBufferIn = new BufferedReader( new InputStreamReader( socketTCP.getInputStream() ) );

            //****************************************************************
            // 2.3. Loop until stopClient() operation
            //****************************************************************
            while( mRun ){
                try {
                    // Blocks until a full line arrives. It returns null at end of stream, and in
                    // that case neither the parse nor the listener call takes place.
                    mServerMessage = mBufferIn.readLine();

                    if (mServerMessage != null && mMessageListener != null ) {
                        // Runs before the listener so that AppInfo already reflects the reply when
                        // messageReceived is called.
                        receiveMessage();

                        //****************************************************************
                        // 2.4. Message received signal
                        //****************************************************************
                        mMessageListener.messageReceived( mServerMessage );
                    }

                    mServerMessage = null;
                } catch( RuntimeException e ) {
                    // A reply that does not parse is dropped; the link stays up.
                    Util.myLog(">>> [TCP] rxMessage Failed");
                } catch( Exception e ) {
                    // I/O errors mark the link down and ask the UI to refresh the device name, but
                    // the loop keeps going as long as mRun is true.
                    Util.myLog(">>> [TCP] rxPacket Failed");

                    AppInfo.mTcpConnected = false;
                    MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DEVICE_NAME, -1, -1, -1);
                }
            }
        } catch( Exception e ) {
            Util.myLog(">>> [TCP] Exception Failed");
            AppInfo.mTcpConnected = false;
        } finally {
            try {
                // socketTCP is non-null here because the connect step above succeeded before this
                // try block was entered.
                socketTCP.close();
                socketTCP = null;
                Util.myLog(">>> [TCP] Close Success");
            } catch( Exception e ) {
                Util.myLog(">>> [TCP] Connect Failed");
            }
            // Every exit after a successful connect ends with the link flagged as down, whatever
            // path led here.
            AppInfo.mTcpConnected = false;
        }
    }

    //****************************************************************
    // Function for UDP
    //****************************************************************
    //===========================================
    // Send data
    //===========================================
    private void sendDataUDP()
    {
        if( socketUDP == null ) {
            return;
        }

        try {
            // getBytes uses the platform default charset; the AT commands built below are plain
            // ASCII text.
            byte[] txBuffer = mClientMessage.getBytes();

            // The destination port is the same number the local socket is bound to, so the device
            // listens and replies on one port.
            DatagramPacket txPacket = new DatagramPacket( txBuffer, txBuffer.length, serverAddr, AppInfo.mTcpServerPort );
            socketUDP.send( txPacket );
        } catch( Exception e ) {
            Util.myLog(">>> [UDP] txPacket Failed");
        }
    }

    //===========================================
    // Receive data
    //===========================================
    public void runUDP()
    {
        //****************************************************************
        // 1. Connect
        //****************************************************************
        mRun = true;

        try {
            Util.myLog(">>> [UDP] Connect -> " + AppInfo.mTcpServerIP + ":" + AppInfo.mTcpServerPort );
            serverAddr = InetAddress.getByName( AppInfo.mTcpServerIP );
            // Binds locally on that port on all interfaces; if the port is already in use, this
            // throws into the catch.
            socketUDP = new DatagramSocket( AppInfo.mTcpServerPort );
        } catch( Exception e ) {
            Util.myLog(">>> [UDP] Connect Failed");
            AppInfo.mTcpConnected = false;
            return;
        }

        //****************************************************************
        // 2. Communicate
        //****************************************************************
        Util.myLog(">>> [UDP] Connect Success");
        AppInfo.mTcpConnected = true;

        try {
            //****************************************************************
            // 2.1. Loop until stopClient() operation
            //****************************************************************
            while( mRun ){
                try {
                    // Each datagram gets a fresh 1024-byte buffer. A longer datagram is cut to
                    // 1024 bytes by DatagramSocket, and the excess is lost.
                    byte[] rxBuffer = new byte[1024];

                    DatagramPacket rxPacket = new DatagramPacket( rxBuffer, rxBuffer.length );
                    // No timeout is set, so this waits until a datagram arrives or the socket is
                    // closed.
                    socketUDP.receive( rxPacket );

                    // Decodes only the received length. For example, a 9-byte datagram yields a
                    // 9-character string, not 1024 characters.
                    mServerMessage = new String( rxPacket.getData(), 0, rxPacket.getLength() );

                    if (mServerMessage != null && mMessageListener != null ) {
                        receiveMessage();

                        //****************************************************************
                        // 2.2. Message received signal
                        //****************************************************************
                        mMessageListener.messageReceived( mServerMessage );
                    }

                    mServerMessage = null;
                } catch( RuntimeException e ) {
                    // A reply that does not parse is dropped; the link stays up.
                    Util.myLog(">>> [UDP] rxMessage Failed");
                } catch( Exception e ) {
                    // Reached by I/O errors, including the SocketException raised when stopClient
                    // closes the socket. A stop therefore also flags the link as down and posts
                    // the device-name update before the loop sees that mRun is false.
                    Util.myLog(">>> [UDP] rxPacket Failed");

                    AppInfo.mTcpConnected = false;
                    MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DEVICE_NAME, -1, -1, -1);
                }
            }
        } catch( Exception e ) {
            Util.myLog(">>> [UDP] Exception Failed");
            AppInfo.mTcpConnected = false;
        } finally {
            // socketUDP is non-null here because binding succeeded before this try block was
            // entered.
            socketUDP.close();
            socketUDP = null;
            Util.myLog(">>> [UDP] Close Success");
            AppInfo.mTcpConnected = false;
        }
    }

    //****************************************************************
    // Function for TCP or UDP
    //****************************************************************
    public void run()
    {
        runUDP();
    }

    public void sendData()
    {
        sendDataUDP();
    }

    //****************************************************************
    // Function for RF Module
    //****************************************************************
    public void sendMessage(int atCommand )
    {
        switch( atCommand )
        {
            case AppInfo.AT_CMD_UTC:
                mClientMessage = "AT+UTC=" + Util.getUtcOffsetString() + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_NTP:
                // mNtpIndex indexes the resource array directly, so an index outside the array
                // throws out of sendMessage. The command carries "index:server", for example
                // "AT+NTP=2:" followed by the third entry.
                String strNtpServer = mActivity.getResources().getStringArray(R.array.ntp_server_list)[AppInfo.mNtpIndex];
                mClientMessage = "AT+NTP=" + AppInfo.mNtpIndex + ":" + strNtpServer + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_DATE_TIME:
                mClientMessage = "AT+TIME\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_BRIGHT_ADJUST:
                mClientMessage = "AT+BRIGHT=" + AppInfo.mBrightness + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_COLOR_ADJUST:
                mClientMessage = "AT+COLOR=" + AppInfo.mColor + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_MTE_ONOFF:
                mClientMessage = "AT+MTE=" + AppInfo.mMteMode + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_BLINK:
                mClientMessage = "AT+BLINK\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_GET:
            {
                Util.getTimeZoneDateTime();
                String strUtcOffset = Util.getUtcOffsetString();
                String strDate = Util.getCurrentDateString();
                String strTime = Util.getCurrentTimeString();

                // Produces "AT+GET=" followed by the UTC offset, date and time separated by
                // commas, with the three values read one after another.
                mClientMessage = "AT+GET=" + strUtcOffset + "," + strDate + "," + strTime + "\r\n";
                sendData();
                break;
            }
            case AppInfo.AT_CMD_WIFI_CONNECTION:
                mClientMessage = "AT+WIFI=" + AppInfo.mWiFiSSID + "," + AppInfo.mWiFiPassword + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_SET_SINGLE:
            {
                String sWiFiSSID;
                String sWiFiPassword;

                // Single mode always sends group 255 and master mode, regardless of the group
                // selection.
                int sGroupID = 255;
                int sMasterSlave = AppInfo.MODE_MASTER;
                String sNtpServer = mActivity.getResources().getStringArray(R.array.ntp_server_list)[AppInfo.mNtpIndex];
                // If either the SSID or the password is empty, both fall back to the defaults
                // together, so a saved SSID is never paired with the default password.
                if( TextUtils.isEmpty( AppInfo.mWiFiSSID ) || TextUtils.isEmpty( AppInfo.mWiFiPassword ) ) {
                    sWiFiSSID = AppInfo.DEFAULT_WIFI_SSID;
                    sWiFiPassword = AppInfo.DEFAULT_WIFI_PASSWORD;
                } else {
                    sWiFiSSID = AppInfo.mWiFiSSID;
                    sWiFiPassword = AppInfo.mWiFiPassword;
                }

                // There are seven fields in this order: group, mode, UTC offset, index:server,
                // SSID, password and season mode. The group variant appends sunrise, sunset and
                // the group password, for ten in all.
                mClientMessage = "AT+SET=" +
                                  sGroupID + "," +
                                  sMasterSlave + "," +
                                  Util.getUtcOffsetString() + "," +
                                  AppInfo.mNtpIndex + ":" + sNtpServer + "," +
                                  sWiFiSSID + "," +
                                  sWiFiPassword +"," +
                                  AppInfo.mSeasonMode + "\r\n";
                sendData();
                break;
            }
            case AppInfo.AT_CMD_SET_GROUP:
            {
                String sWiFiSSID;
                String sWiFiPassword;

                // The selected room number is sent as the group ID, and the device mode is looked
                // up for that location, room and registered product.
                int sGroupID = AppInfo.mSelectorGroupRoom;
                int sMasterSlave = Pref.Info.getGroupDeviceMode( AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom, AppInfo.mSelectorGroupRegisteredProduct);
                String sNtpServer = mActivity.getResources().getStringArray(R.array.ntp_server_list)[AppInfo.mNtpIndex];

                if( TextUtils.isEmpty( AppInfo.mWiFiSSID ) || TextUtils.isEmpty( AppInfo.mWiFiPassword ) ) {
                    sWiFiSSID = AppInfo.DEFAULT_WIFI_SSID;
                    sWiFiPassword = AppInfo.DEFAULT_WIFI_PASSWORD;
                } else {
                    sWiFiSSID = AppInfo.mWiFiSSID;
                    sWiFiPassword = AppInfo.mWiFiPassword;
                }

                // %02d zero-pads each part, so hour 6 and minute 5 become "06:05".
                String sSunriseTime = String.format("%02d:%02d", Pref.Info.getUserSunriseHour(), Pref.Info.getUserSunriseMinute() );
                String sSunsetTime = String.format("%02d:%02d", Pref.Info.getUserSunsetHour(), Pref.Info.getUserSunsetMinute() );

                String sGroupPassword = Pref.Info.getGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom);

                mClientMessage = "AT+SET=" +
                                 sGroupID + "," +
                                 sMasterSlave + "," +
                                 Util.getUtcOffsetString() + "," +
                                 AppInfo.mNtpIndex + ":" + sNtpServer + "," +
                                 sWiFiSSID + "," +
                                 sWiFiPassword + "," +
                                 AppInfo.mSeasonMode + "," +
                                 sSunriseTime + "," +
                                 sSunsetTime + "," +
                                 sGroupPassword + "\r\n";
                sendData();
                break;
            }
            case AppInfo.AT_CMD_SEASON:
            {
                String strSunriseTime = String.format("%02d:%02d", Pref.Info.getUserSunriseHour(), Pref.Info.getUserSunriseMinute() );
                String strSunsetTime = String.format("%02d:%02d", Pref.Info.getUserSunsetHour(), Pref.Info.getUserSunsetMinute() );

                mClientMessage = "AT+SEASON=" + AppInfo.mSeasonMode + "," + strSunriseTime + "," + strSunsetTime + "\r\n";
                sendData();
                break;
            }
            case AppInfo.AT_CMD_NLT:
                mClientMessage = "AT+NLT=" + AppInfo.mNaturalLightTest + "\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_VERSION:
                mClientMessage = "AT+VER\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_REBOOT:
                mClientMessage = "AT+REBOOT\r\n";
                sendData();
                break;
            case AppInfo.AT_CMD_FACTORY_RESET:
                mClientMessage = "AT+INIT\r\n";
                sendData();
                break;
            default:
                break;
        }

        // Commands carrying Wi-Fi or group passwords are logged without their parameters
        String logMessage = mClientMessage;
        // Keeps everything up to and including the first '=' and then appends "***". For example,
        // "AT+WIFI=net,pw\r\n" is logged as "AT+WIFI=***".
        if( atCommand == AppInfo.AT_CMD_WIFI_CONNECTION || atCommand == AppInfo.AT_CMD_SET_SINGLE || atCommand == AppInfo.AT_CMD_SET_GROUP ) {
            logMessage = mClientMessage.substring(0, mClientMessage.indexOf('=') + 1) + "***";
        }
        Util.myLog(">>> [UDP_TX] " + logMessage );
    }

    /**
     * Dispatches on the reply prefix. Parse errors are not caught here; they propagate to the
     * loop's RuntimeException handler, and any AppInfo fields already assigned keep their new
     * values.
     */
    private void receiveMessage()
    {
        // The +GET: reply carries the Wi-Fi password, so its parameters are not logged
        Util.myLog( ">>> [UDP_RX] " + ( mServerMessage.startsWith("+GET:") ? "+GET:***" : mServerMessage ) );

        // Expects "+TIME:" then date "y/m/d", a comma, time "h:m:s" and an optional NTP state. A
        // reply with no comma throws at arrayTIME[1].
        if( mServerMessage.startsWith("+TIME:") ) {
            String strTIME = mServerMessage.replace("+TIME:", "");
            // trim removes the trailing "\r\n" before the split, so the last field parses as a
            // plain integer.
            String[]arrayTIME = strTIME.trim().split(",");

            String strCurrentDate = arrayTIME[0];
            String strCurrentTime = arrayTIME[1];

            String[] dates = strCurrentDate.split("/");
            String[] times = strCurrentTime.split(":");

            int year = Integer.parseInt(dates[0]);
            // A year below 2000 leaves the stored date and time untouched and posts no update, but
            // the NTP state is still read below.
            if ( year >= 2000) {
                AppInfo.mYear = year;
                AppInfo.mMonth = Integer.parseInt(dates[1]);
                AppInfo.mDay = Integer.parseInt(dates[2]);

                AppInfo.mHour = Integer.parseInt(times[0]);
                AppInfo.mMinute = Integer.parseInt(times[1]);
                AppInfo.mSecond = Integer.parseInt(times[2]);

                MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DATE_TIME, -1, -1, -1);
            }

            if( arrayTIME.length > 2 ) {
                String strNtpState = arrayTIME[2];
                int ntpState = Integer.parseInt(strNtpState);
                // Only the value 1 means connected; any other integer means not connected.
                AppInfo.mNtpConnected = ntpState == 1;
            }
        } else if( mServerMessage.startsWith("+GET:") ) {
            // Needs 11 fields, with an optional twelfth for the NTP state. All 11 are read before
            // any assignment, so a short reply throws without changing anything.
            String strINFO = mServerMessage.replace("+GET:", "");
            String[]arrayINFO = strINFO.trim().split(",");

            String strUTC = arrayINFO[0];
            String strCurrentDate = arrayINFO[1];
            String strCurrentTime = arrayINFO[2];
            String strNTP = arrayINFO[3];
            String strBrightness = arrayINFO[4];
            String strColor = arrayINFO[5];
            String strMteMode = arrayINFO[6];
            String strWiFiSSID = arrayINFO[7];
            String strWiFiPassword = arrayINFO[8];
            String strSeasonMode = arrayINFO[9];
            String strFwVersion = arrayINFO[10];

            // The offset is "hour:minute". For example, "-5:30" gives hour -5 and minute 30, since
            // parseInt accepts a sign.
            String[] utcs = strUTC.split(":" );
            AppInfo.mUtcOffsetHour = Integer.parseInt(utcs[0]);
            AppInfo.mUtcOffsetMinute = Integer.parseInt(utcs[1]);

            String[] dates = strCurrentDate.split("/");
            String[] times = strCurrentTime.split(":");

            int year = Integer.parseInt( dates[0] );
            if ( year >= 2000) {
                AppInfo.mYear = year;
                AppInfo.mMonth = Integer.parseInt( dates[1] );
                AppInfo.mDay = Integer.parseInt( dates[2] );

                AppInfo.mHour = Integer.parseInt( times[0] );
                AppInfo.mMinute = Integer.parseInt( times[1] );
                AppInfo.mSecond = Integer.parseInt( times[2] );
            }

            if( arrayINFO.length > 11 ) {
                String strNtpState = arrayINFO[11];
                int ntpState = Integer.parseInt(strNtpState);
                AppInfo.mNtpConnected = ntpState == 1;
            }

            // The NTP field is "index:server". The index is checked against the resource array
            // before it is stored, so mNtpIndex stays valid for the lookups in sendMessage.
            String[] ntps = strNTP.split(":");
            String[] ntpServers = mActivity.getResources().getStringArray(R.array.ntp_server_list);
            int ntpIndex = Integer.parseInt(ntps[0]);
            if( ntpIndex < 0 || ntpIndex >= ntpServers.length ) {
                throw new IllegalArgumentException("NTP index out of range: " + ntpIndex);
            }
            AppInfo.mNtpIndex = ntpIndex;
            String strNtpServer = ntpServers[AppInfo.mNtpIndex];
            ntps[1].equals( strNtpServer );

            // A parse failure from here on leaves the UTC offset, date and NTP index already
            // updated, but none of the Pref setters below have run.
            AppInfo.mBrightness = Integer.parseInt( strBrightness );
            AppInfo.mColor = Integer.parseInt( strColor );
            AppInfo.mMteMode = Integer.parseInt( strMteMode );
            AppInfo.mSeasonMode = Integer.parseInt( strSeasonMode );
            AppInfo.mWiFiSSID = strWiFiSSID;
            AppInfo.mWiFiPassword = strWiFiPassword;
            AppInfo.mFwVersion = strFwVersion;

            // Pref is written only after every field has parsed. setPreference is called once,
            // after all the setters.
            Pref.Info.setUtcOffsetHour( AppInfo.mUtcOffsetHour );
            Pref.Info.setUtcOffsetMinute( AppInfo.mUtcOffsetMinute );
            Pref.Info.setNtpIndex( AppInfo.mNtpIndex );
            Pref.Info.setBrightness( AppInfo.mBrightness );
            Pref.Info.setColor(AppInfo.mColor );
            Pref.Info.setMteMode( AppInfo.mMteMode );
            Pref.Info.setSeasonMode( AppInfo.mSeasonMode );
            Pref.Info.setWiFiSSID( AppInfo.mWiFiSSID );
            Pref.Info.setWiFiPassword( AppInfo.mWiFiPassword );
            Pref.setPreference(mActivity);

            // The UI update is posted first, and then a BLINK command is sent to the device for
            // each +GET: reply that parses fully.
            MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_INFO, -1, -1, -1);

            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_BLINK);
        } else if( mServerMessage.startsWith("+VER:") ) {
            String strVER = mServerMessage.replace("+VER:", "");
            AppInfo.mFwVersion = strVER.trim();

            MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_VERSION, -1, -1, -1);
        } else if( mServerMessage.startsWith("+UTC:OK") ) {
            // Sleeps on the receive thread, so no datagram is handled for this second; then it
            // requests the time, and the +TIME: reply updates the clock.
            Util.threadSleep(1000);
            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_DATE_TIME);
        } else if( mServerMessage.startsWith("+MTE:OK," ) ) {
            // The reported brightness is applied only while MTE mode is on. For example,
            // "+MTE:OK,80" sets brightness 80 and posts an update.
            if( AppInfo.mMteMode == AppInfo.ON ) {
                String strMTE = mServerMessage.replace("+MTE:OK,", "");
                AppInfo.mBrightness = Integer.parseInt( strMTE.trim() ) ;

                MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_BRIGHTNESS, -1, -1, -1);
            }
        }
    }

    //===========================================
    // OnMessageReceived
    //===========================================
    public interface OnMessageReceived
    {
        public void messageReceived( String message );
    }
}
