/*
 * Records one invited Facebook user by id and invite date, both set once in the constructor with
 * no setters. equals and hashCode use both fields, so the same user invited on two different dates
 * makes two distinct entries in a set.
 */
package com.almetro.framework.services.facebook;

import java.io.Serializable;
import java.util.Date;

public class InvitedUser implements Serializable {

    private String fbUserId;
    private Date inviteDate;

    public InvitedUser(String fbUserId, Date inviteDate) {
        this.fbUserId = fbUserId;
        this.inviteDate = inviteDate;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public Date getInviteDate() {
        return inviteDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvitedUser that = (InvitedUser) o;

        // Neither field is checked for null, so an instance built with a null id or date throws
        // NullPointerException here and in hashCode.
        if (!fbUserId.equals(that.fbUserId)) return false;
        if (!inviteDate.equals(that.inviteDate)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = fbUserId.hashCode();
        result = 31 * result + inviteDate.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "InvitedUser{" +
                "fbUserId='" + fbUserId + '\'' +
                ", inviteDate=" + inviteDate +
                '}';
    }
}
