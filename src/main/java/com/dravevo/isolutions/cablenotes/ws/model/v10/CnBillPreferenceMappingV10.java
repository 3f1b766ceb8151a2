/*
 * Describes one row linked to a bill preference through billPreferenceId, holding a bouquet's
 * fields and a single channel's fields side by side in one flat object. The bouquet fields are
 * name, broadcaster, rate, discount, net amount and Hd and Sd counts. It is plain state with
 * paired getters and setters and no logic, so no amount is computed here. Jackson builds it with
 * the implicit no-arg constructor and the setters, and skips any JSON property this class does not
 * declare. Adding a constructor that takes arguments removes that implicit constructor.
 */
package com.dravevo.isolutions.cablenotes.ws.model.v10;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field then makes earlier serialized instances fail to
 * deserialize.
 */
@SuppressWarnings("serial")
@JsonIgnoreProperties(ignoreUnknown = true)
public class CnBillPreferenceMappingV10 implements Serializable{


    /**
     * id and billPreferenceId are primitives, so a JSON body that omits them leaves them at 0
     * rather than null.
     */
    private long id;

    private long billPreferenceId;

    /**
     * This is a Long rather than a long, so a missing bouquet stays null and can be told apart
     * from an id of 0. Unboxing it into a long while it is null throws NullPointerException.
     */
    private Long bouquetId;

    private String bouquetName;

    private String bouquetBroadcaster;

    private double bouquetRate;

    private double bouquetDiscount;

    private double bouquetNetAmount;

    private int bouquetNoOfHdChannels;

    private int bouquetNoOfSdChannels;



    /**
     * Nullable like bouquetId: if the JSON has no channelId, this stays null.
     */
    private Long channelId;

    private String channelName;

    private String channelCategory;

    private String channelLanguage;

    /**
     * These defaults apply when a JSON body omits the property. hdChannel stays false, while
     * ftaChannel below stays true, so a row sent without either flag reads as not Hd but Fta.
     */
    private boolean hdChannel = false;

    private String channelBroadcaster;

    private boolean ftaChannel = true;

    private double channelRate;

    /**
     * msoChannelId and msoBouquetId are Strings kept apart from the numeric channelId and
     * bouquetId, and nothing here links the two.
     */
    private String msoChannelId;

    private String msoBouquetId;



    /**
     * Both flags start false. The field defaultftachannel is lower case after its first letter, so
     * its accessors are isDefaultftachannel and setDefaultftachannel, and Jackson maps them to the
     * property defaultftachannel, not defaultFtaChannel. Renaming the field or its accessors
     * changes the JSON name.
     */
    private boolean mandatoryFtaChannel = false;

    private boolean defaultftachannel = false;

    public long getBillPreferenceId() {
        return billPreferenceId;
    }

    public String getBouquetBroadcaster() {
        return bouquetBroadcaster;
    }

    public double getBouquetDiscount() {
        return bouquetDiscount;
    }

    public Long getBouquetId() {
        return bouquetId;
    }

    public String getBouquetName() {
        return bouquetName;
    }

    /**
     * Returns the stored value only; it is not derived from bouquetRate and bouquetDiscount, so a
     * caller that changes either of those must also set this.
     */
    public double getBouquetNetAmount() {
        return bouquetNetAmount;
    }

    public int getBouquetNoOfHdChannels() {
        return bouquetNoOfHdChannels;
    }

    public int getBouquetNoOfSdChannels() {
        return bouquetNoOfSdChannels;
    }

    public double getBouquetRate() {
        return bouquetRate;
    }

    public String getChannelBroadcaster() {
        return channelBroadcaster;
    }

    public String getChannelCategory() {
        return channelCategory;
    }

    public Long getChannelId() {
        return channelId;
    }

    public String getChannelLanguage() {
        return channelLanguage;
    }

    public String getChannelName() {
        return channelName;
    }

    public double getChannelRate() {
        return channelRate;
    }

    public long getId() {
        return id;
    }

    public String getMsoBouquetId() {
        return msoBouquetId;
    }

    public String getMsoChannelId() {
        return msoChannelId;
    }

    public boolean isDefaultftachannel() {
        return defaultftachannel;
    }

    public boolean isFtaChannel() {
        return ftaChannel;
    }

    public boolean isHdChannel() {
        return hdChannel;
    }

    public boolean isMandatoryFtaChannel() {
        return mandatoryFtaChannel;
    }

    public void setBillPreferenceId(long billPreferenceId) {
        this.billPreferenceId = billPreferenceId;
    }

    public void setBouquetBroadcaster(String bouquetBroadcaster) {
        this.bouquetBroadcaster = bouquetBroadcaster;
    }

    public void setBouquetDiscount(double bouquetDiscount) {
        this.bouquetDiscount = bouquetDiscount;
    }

    public void setBouquetId(Long bouquetId) {
        this.bouquetId = bouquetId;
    }

    public void setBouquetName(String bouquetName) {
        this.bouquetName = bouquetName;
    }

    public void setBouquetNetAmount(double bouquetNetAmount) {
        this.bouquetNetAmount = bouquetNetAmount;
    }

    public void setBouquetNoOfHdChannels(int bouquetNoOfHdChannels) {
        this.bouquetNoOfHdChannels = bouquetNoOfHdChannels;
    }

    public void setBouquetNoOfSdChannels(int bouquetNoOfSdChannels) {
        this.bouquetNoOfSdChannels = bouquetNoOfSdChannels;
    }

    public void setBouquetRate(double bouquetRate) {
        this.bouquetRate = bouquetRate;
    }

    public void setChannelBroadcaster(String channelBroadcaster) {
        this.channelBroadcaster = channelBroadcaster;
    }

    public void setChannelCategory(String channelCategory) {
        this.channelCategory = channelCategory;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelRate(double channelRate) {
        this.channelRate = channelRate;
    }

    public void setDefaultftachannel(boolean defaultftachannel) {
        this.defaultftachannel = defaultftachannel;
    }

    public void setFtaChannel(boolean ftaChannel) {
        this.ftaChannel = ftaChannel;
    }

    public void setHdChannel(boolean hdChannel) {
        this.hdChannel = hdChannel;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMandatoryFtaChannel(boolean mandatoryFtaChannel) {
        this.mandatoryFtaChannel = mandatoryFtaChannel;
    }

    public void setMsoBouquetId(String msoBouquetId) {
        this.msoBouquetId = msoBouquetId;
    }

    public void setMsoChannelId(String msoChannelId) {
        this.msoChannelId = msoChannelId;
    }
}
