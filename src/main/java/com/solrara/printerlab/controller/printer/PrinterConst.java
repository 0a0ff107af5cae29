/*
 * Shared constants for the printer code: a console debug flag, the scan duration in milliseconds,
 * a fixed test device address and PIN, integer message codes with the key names used alongside
 * them, charset names for text encoding, and alignment codes.
 */
package com.solrara.printerlab.controller.printer;

public class PrinterConst {

	// console debug mode
    public static final boolean DEBUG = true;
    
    public static final int SCAN_TIME = 5000;  // 5 sec
    
    public static final String TEST_DEVICE_MAC = "02:00:00:00:00:01";
    public static final String TEST_DEVICE_PIN = "1234";

	// Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Message codes run from 1 to 7 with no gaps or repeats.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_CONNECTED = 4;
    public static final int MESSAGE_NOTI = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    
    // Message key names
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    
    // Language Encoding
 	public static final String ISO_LATIN = "ISO-8859-1"; 
 	public static final String KOREAN = "EUC-KR";
 	public static final String CHINESE = "GBK";
 	public static final String BIG5 = "BIG5";
    public static final String THAI = "CP874";
 	
	// Align mode
	public static final int	ALIGN_LEFT 		= 0;
	/**
	 * PrinterService passes ALIGN_LEFT to CommandBuilder.setString, and the center and right codes
	 * follow as 1 and 2.
	 */
	public static final int	ALIGN_CENTER 	= 1;
	public static final int	ALIGN_RIGHT 	= 2;
 	
}
