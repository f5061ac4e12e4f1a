/*
 * A bare holder: the public list is read and assigned directly, with no copy, default value or
 * null check.
 */
package net.zalravo.app.model.callback;

import java.util.List;

import net.zalravo.app.model.pojo.XMLTVProgrammePojo;

/**
 * The programmes of the panel's EPG, as LoadChannelServices.epgXMLTV stores them through
 * LiveStreamDBHandler.addEPG.
 */
public class XMLTVCallback {

    public List<XMLTVProgrammePojo> programmePojos;
}
