package com.solrara.printerlab.constants;

/**
 * Constants shared by the activities. The request codes (21 camera, 31 album, 41 crop, 11
 * Bluetooth enable) are written as numbers where they are used, so none is declared here.
 */
public interface ActivityConst {
}
