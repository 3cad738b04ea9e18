/*
 * Holds a Facebook user's profile fields together with a set of achievement ids for that user. The
 * two-argument constructor copies the id, username, names and link from a GraphUser and reads
 * gender and email as raw properties. Birthday and age are set only through their setters. The
 * achievement set starts empty and grows through addAchievement.
 */
package com.almetro.framework.services.facebook;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class FacebookPlayer implements Serializable {

    private String fbId;
    private String username;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    private String facebookLink;
    /**
     * birthDay and age are not filled by either constructor, so until their setters run they read
     * as null and 0.
     */
    private Date birthDay;
    private String email;
    private int age;

    /**
     * A HashSet ignores duplicate ids and keeps no order, so toString lists achievements in hash
     * order, not in the order they were added.
     */
    private Set<String> currentAchievements = new HashSet<String>();

    /**
     * Leaves every field null or zero except the empty achievement set, ready to be filled through
     * the setters.
     */
    public FacebookPlayer() {
    }

    /**
     * The signed-in user as the Graph API's "me" request returns it.
     */
    public FacebookPlayer(Session session, GraphUser user) {
        fbId = user.getId();
        username = user.getUsername();
        firstName = user.getFirstName();
        middleName = user.getMiddleName();
        lastName = user.getLastName();
        facebookLink = user.getLink();
        // getProperty's result is cast to String, so a property holding any other type throws
        // ClassCastException here.
        gender = (String) user.getProperty("gender");
        email = (String) user.getProperty("email");
    }

    public static FacebookPlayer getInstance() {
        return null;
    }

    public String getFbId() {
        return fbId;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public String getEmail() {
        return email;
    }

    public int getAge() {
        return age;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Returns the set itself, not a copy, so anything a caller adds or removes changes this
     * player's achievements.
     */
    public Set<String> getCurrentAchievements() {
        return currentAchievements;
    }

    public void addAchievement(String item) {
        currentAchievements.add(item);
    }

    @Override
    public String toString() {
        return "FacebookPlayer{" +
                "fbId='" + fbId + '\'' +
                ", username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender='" + gender + '\'' +
                ", facebookLink='" + facebookLink + '\'' +
                ", birthDay=" + birthDay +
                ", email='" + email + '\'' +
                ", age=" + age +
                ", currentAchievements=" + currentAchievements +
                '}';
    }
}
