package com.renronor.freesongmp3.database.datamodel;

/**
 * An app record from the online service's app info: the entries of the "more apps" list, and the
 * record of this app itself (currentApp), whose texts fill the update, alert and quit dialogs.
 * Every text defaults to "", so callers may test length() without a null check.
 */
public class MoreApp {
    private String name = "";
    private String packageName = "";
    private String description = "";
    private String icon = "";
    private int versionCode = 0;
    private String updateMessage = "";
    private String linkAlert = "";
    private String alertMessage = "";
    private String quitButtonText = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getLinkAlert() {
        return linkAlert;
    }

    public void setLinkAlert(String linkAlert) {
        this.linkAlert = linkAlert;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    /**
     * The label of the quit dialog's positive button (displayQuitMaterialDialog).
     */
    public String getQuitButtonText() {
        return quitButtonText;
    }

    public void setQuitButtonText(String quitButtonText) {
        this.quitButtonText = quitButtonText;
    }
}
