/*
 * Keeps one shared in-memory copy of the player's invite rewards, rewarded-friend ids, received
 * gifts, gift-send counter and two flags, and moves it to and from EncryptedPreferences. Callers
 * run loadState to fill the fields, read and change them through the accessors, then call
 * saveState to trim the collections and write every field back as strings. For each collection,
 * loadState reads an older Base64 object-stream key in preference to the JSON key and clears the
 * old key. The migrated data reaches the JSON key only on the next saveState.
 */
package com.almetro.brslot.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.almetro.framework.serialization.RecordCodec;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.InvitedUser;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ensures that various social data is persisted to the EncryptedPreferences.
 * Currently it saves a reward queue for invited friends and a list of received gifts.
 */
public class SocialState {

  /**
   * Single shared instance whose collections stay null until loadState or resetState runs. One of
   * those must run before saveState, since trimCollections reads the collection sizes and
   * saveState reads lastGiftSendDate.
   */
  private static final SocialState INSTANCE = new SocialState();

  /**
   * Queue of invite rewards for new player registrations
   * Values are the dates the invites occurred
   */
  private Map<String, Date> inviteRewardQueue;

  /**
   * Facebook user ids already rewarded for an invite; saved as a JSON string array and capped at
   * MAX_REWARDED_FRIENDS entries on each save.
   */
  private Set<String> previouslyRewardedFriends;

  /**
   * List of received gifts from other players
   */
  private List<FacebookGift> receivedGifts;

  /**
   * Persisted under the key rewardedInvitedInstallBonus as the string true or false.
   */
  private boolean installBonusRewarded;

  /**
   * Determines whether the client was previously Facebook connected
   */
  private boolean previouslyFbConnected;

  /**
   * Stored as epoch milliseconds; resetState sets it to epoch zero.
   */
  private Date lastGiftSendDate;
  /**
   * Persisted as a decimal string and read back with Integer.parseInt.
   */
  private int numGiftsSentToday;

  /**
   * Cap applied on save by dropping from the front of the list; a 205-gift list loses its first
   * five entries.
   */
  private static final int MAX_RECEIVED_GIFTS = 200;
  /**
   * Shared cap for both the rewarded-friend set and the invite reward queue.
   */
  private static final int MAX_REWARDED_FRIENDS = 500;

  public static SocialState getInstance() {
    return INSTANCE;
  }

  private SocialState() {
  }

  public Map<String, Date> getInviteRewardQueue() {
    return inviteRewardQueue;
  }

  public void setInviteRewardQueue(Map<String, Date> inviteRewardQueue) {
    this.inviteRewardQueue = inviteRewardQueue;
  }

  public Set<String> getPreviouslyRewardedFriends() {
    return previouslyRewardedFriends;
  }

  public void setPreviouslyRewardedFriends(Set<String> previouslyRewardedFriends) {
    this.previouslyRewardedFriends = previouslyRewardedFriends;
  }

  public List<FacebookGift> getReceivedGifts() {
    return receivedGifts;
  }

  public void setReceivedGifts(List<FacebookGift> receivedGifts) {
    this.receivedGifts = receivedGifts;
  }

  public boolean isInstallBonusRewarded() {
    return installBonusRewarded;
  }

  public void setInstallBonusRewarded(boolean installBonusRewarded) {
    this.installBonusRewarded = installBonusRewarded;
  }

  public boolean isPreviouslyFbConnected() {
    return previouslyFbConnected;
  }

  public void setPreviouslyFbConnected(boolean previouslyFbConnected) {
    this.previouslyFbConnected = previouslyFbConnected;
  }

  public Date getLastGiftSendDate() {
    return lastGiftSendDate;
  }

  public void setLastGiftSendDate(Date lastGiftSendDate) {
    this.lastGiftSendDate = lastGiftSendDate;
  }

  public int getNumGiftsSentToday() {
    return numGiftsSentToday;
  }

  public void setNumGiftsSentToday(int numGiftsSentToday) {
    this.numGiftsSentToday = numGiftsSentToday;
  }

  /**
   * Fills every field from preferences under this object's lock. State is reset to empty only when
   * both invite-queue keys are absent. Otherwise each collection is read in its own try block, so
   * a corrupt value empties only that collection, and the scalar fields are then parsed from their
   * string keys.
   */
  public void loadState() {
    synchronized (this) {
      EncryptedPreferences prefs = EncryptedPreferences.getInstance();

      if (prefs.getValue("inviteFriendRewardQueue") == null && prefs.getValue("inviteFriendRewardQueueJson") == null) {
        // Initialize empty state
        resetState();
      } else {
        // Load invite friend reward queue from prefs
        inviteRewardQueue = new ConcurrentHashMap<>();

        try {
          // When the old key is present the JSON key is not read at all.
          if (prefs.getValue("inviteFriendRewardQueue") != null) {
            // Migrate the old form of storage and remove it
            //noinspection unchecked
            Map<String, InvitedUser> oldUserMap = deserialize(prefs.getValue("inviteFriendRewardQueue"));
            for (InvitedUser user : oldUserMap.values()) {
              // Keeps only the id and invite date of each old InvitedUser, keyed by id; a repeated
              // id keeps the last date seen.
              inviteRewardQueue.put(user.getFbUserId(), user.getInviteDate());
            }

            prefs.putValue("inviteFriendRewardQueue", null);
          } else {
            JsonValue inviteQueue = new JsonReader().parse(prefs.getValue("inviteFriendRewardQueueJson"));
            if (inviteQueue != null) {
              // Each child of the JSON object is one id-to-milliseconds pair; for example
              // {"123":5000} yields id 123 mapped to new Date(5000).
              for (JsonValue child = inviteQueue.child; child != null; child = child.next()) {
                inviteRewardQueue.put(child.name, new Date(child.asLong()));
              }
            }
          }
        } catch (Exception e) {
          Gdx.app.log("SOCIAL_STATE", "Error loading invite friend reward queue", e);
          // Only the old key is cleared here; a bad JSON value stays stored until saveState
          // overwrites it.
          prefs.putValue("inviteFriendRewardQueue", null);
          inviteRewardQueue = new ConcurrentHashMap<>();
        }

        // Load previously rewarded friends from prefs
        try {
          if (prefs.getValue("inviteFriendPreviouslyRewarded") != null) {
            // Migrate the old form of storage and remove it
            //noinspection unchecked
            previouslyRewardedFriends = deserialize(prefs.getValue("inviteFriendPreviouslyRewarded"));
            // deserialize returns null on any failure instead of throwing, so a failed read
            // becomes an empty set here.
            if (previouslyRewardedFriends == null) {
              previouslyRewardedFriends = new HashSet<>();
            }
            prefs.putValue("inviteFriendPreviouslyRewarded", null);
          } else {
            previouslyRewardedFriends = new HashSet<>();
            JsonValue prevRewarded = new JsonReader().parse(prefs.getValue("inviteFriendPreviouslyRewardedJson"));
            if (prevRewarded != null) {
              for (JsonValue child = prevRewarded.child; child != null; child = child.next()) {
                // Expects a JSON array of id strings, the shape saveState writes.
                previouslyRewardedFriends.add(child.asString());
              }
            }
          }
        } catch (Exception e) {
          Gdx.app.log("SOCIAL_STATE", "Error loading previously rewarded invited friends", e);
          prefs.putValue("inviteFriendPreviouslyRewarded", null);
          previouslyRewardedFriends = new HashSet<>();
        }

        // Load received gifts from prefs
        try {
          if (prefs.getValue("receivedGifts") != null) {
            // Migrate the old form of storage and remove it
            //noinspection unchecked
            receivedGifts = deserialize(prefs.getValue("receivedGifts"));
            if (receivedGifts == null) {
              receivedGifts = new ArrayList<>();
            }
            prefs.putValue("receivedGifts", null);
          } else {
            receivedGifts = new ArrayList<>();
            JsonValue receivedGiftsJson = new JsonReader().parse(prefs.getValue("receivedGiftsJson"));
            if (receivedGiftsJson != null) {
              for (JsonValue child = receivedGiftsJson.child; child != null; child = child.next()) {
                // Each array element is a string that RecordCodec decodes into one gift, the
                // reverse of the RecordCodec.encode call in saveState.
                receivedGifts.add(RecordCodec.decode(child.asString()));
              }
            }
          }
        } catch (Exception e) {
          Gdx.app.log("SOCIAL_STATE", "Error loading received gifts", e);
          prefs.putValue("receivedGifts", null);
          receivedGifts = new ArrayList<>();
        }

        // Boolean.parseBoolean returns false for null, so a missing flag loads as false.
        installBonusRewarded = Boolean.parseBoolean(prefs.getValue("rewardedInvitedInstallBonus"));
        previouslyFbConnected = Boolean.parseBoolean(prefs.getValue("previouslyFBConnected"));
        // These keys hold decimal strings, the form saveState writes with Integer.toString and
        // Long.toString.
        numGiftsSentToday = Integer.parseInt(prefs.getValue("numGiftsSentToday"));
        lastGiftSendDate = new Date(Long.parseLong(prefs.getValue("lastGiftSendDate")));
      }
    }
  }

  /**
   * Runs under the same lock as loadState. It trims the collections first so stored sizes stay
   * within the caps, then writes the scalars as strings and each collection as JSON under its
   * Json-suffixed key. A single flush at the end writes everything out.
   */
  public void saveState() {
    synchronized (this) {
      trimCollections();

      EncryptedPreferences prefs = EncryptedPreferences.getInstance();
      prefs.putValue("rewardedInvitedInstallBonus", Boolean.toString(installBonusRewarded));
      prefs.putValue("previouslyFBConnected", Boolean.toString(previouslyFbConnected));
      prefs.putValue("numGiftsSentToday", Integer.toString(numGiftsSentToday));
      prefs.putValue("lastGiftSendDate", Long.toString(lastGiftSendDate.getTime()));

      // store invite friend reward queue
      Json inviteReardJson = new Json();
      // Writes each Date as its millisecond count, so the map becomes a JSON object of id to
      // number, which loadState reads back with asLong.
      inviteReardJson.setSerializer(Date.class, new Json.Serializer<Date>() {
        @Override
        public void write(Json json, Date object, Class knownType) {
          json.writeValue(object.getTime());
        }

        @Override
        public Date read(Json json, JsonValue jsonData, Class type) {
          return new Date(jsonData.asLong());
        }
      });

      prefs.putValue("inviteFriendRewardQueueJson", inviteReardJson.toJson(inviteRewardQueue));

      // store previously rewarded invited friends
      Json previousRewardedJson = new Json();
      StringWriter previousRewardedStringWriter = new StringWriter();
      previousRewardedJson.setWriter(previousRewardedStringWriter);
      // Builds a bare JSON array by hand, such as ["a","b"], matching loadState's child-by-child
      // asString read.
      previousRewardedJson.writeArrayStart();
      for (String fbUserId : previouslyRewardedFriends) {
        previousRewardedJson.writeValue(fbUserId);
      }
      previousRewardedJson.writeArrayEnd();

      prefs.putValue("inviteFriendPreviouslyRewardedJson", previousRewardedStringWriter.toString());

      // store received gifts
      Json receivedGiftsJson = new Json();
      StringWriter receivedGiftsStringWriter = new StringWriter();
      receivedGiftsJson.setWriter(receivedGiftsStringWriter);
      receivedGiftsJson.writeArrayStart();
      for (FacebookGift facebookGift : receivedGifts) {
        // Each gift becomes one encoded string element of the array.
        receivedGiftsJson.writeValue(RecordCodec.encode(facebookGift));
      }
      receivedGiftsJson.writeArrayEnd();

      prefs.putValue("receivedGiftsJson", receivedGiftsStringWriter.toString());

      prefs.flush();
    }
  }

  /**
   * Empties the three collections and sets the last send time to epoch zero; the two flags and
   * numGiftsSentToday keep their current values.
   */
  public void resetState() {
    lastGiftSendDate = new Date(0);
    inviteRewardQueue = new ConcurrentHashMap<>();
    receivedGifts = new ArrayList<>();
    previouslyRewardedFriends = new HashSet<>();
  }

  /**
   * Decodes a Base64 string and reads one Java-serialized object from it; only the old storage
   * keys pass through here. Any failure is logged and yields null. The cast to T is unchecked, so
   * a wrong type surfaces as a ClassCastException at the caller's assignment, inside the caller's
   * try block.
   */
  private <T> T deserialize(String serializedObject) {
    T deserialized = null;
    ObjectInputStream ois = null;
    ByteArrayInputStream inStream = null;

    try {
      byte[] data = Base64Coder.decode(serializedObject);
      inStream = new ByteArrayInputStream(data);
      ois = new ObjectInputStream(inStream);
      deserialized = (T) ois.readObject();
    } catch (Exception e) {
      Gdx.app.log("SOCIAL_STATE", "Error deserializing object " + serializedObject, e);
    } finally {
      // Close errors are ignored because the read has already finished or already failed.
      if (inStream != null) {
        try {
          inStream.close();
        } catch (Exception e) {
        }
      }
      if (ois != null) {
        try {
          ois.close();
        } catch (Exception e) {
        }
      }
    }
    return deserialized;
  }

  /**
   * Removes elements from the data collections stored here that are above a particular limit
   */
  private void trimCollections() {
    // Trim received gifts to the maximum size, removing from the front of the list
    for (int i = MAX_RECEIVED_GIFTS - receivedGifts.size(); i < 0; i++) {
      // The loop runs once per element over the cap; for example, 203 gifts start i at -3, so
      // index 0 is removed three times.
      receivedGifts.remove(0);
    }

    // Same with rewarded friends
    for (int i = MAX_REWARDED_FRIENDS - previouslyRewardedFriends.size(); i < 0; i++) {
      // A fresh iterator each pass removes whichever id the set yields first. HashSet order is
      // unspecified, so which ids are dropped is arbitrary.
      Iterator<String> iterator = previouslyRewardedFriends.iterator();
      if (iterator.hasNext()) {
        iterator.next();
        iterator.remove();
      } else {
        break;
      }
    }

    // Same with inviteFriend queue
    for (int i = MAX_REWARDED_FRIENDS - inviteRewardQueue.size(); i < 0; i++) {
      // Removing through the values view deletes the whole map entry. ConcurrentHashMap iteration
      // order does not follow insertion, so the dropped entry is not necessarily the oldest
      // invite.
      Iterator<Date> iterator = inviteRewardQueue.values().iterator();
      if (iterator.hasNext()) {
        iterator.next();
        iterator.remove();
      } else {
        break;
      }
    }
  }

}
