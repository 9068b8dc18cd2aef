/*
 * Serializable user profile that combines identity strings, status flags, neuron and experience
 * counters, and nested ability, providers, account and lives objects.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class UserVO implements Serializable{

    public String id;
    public String email;
    public String gender;
    public String birthDate;
    public String avatar;
    public String username;
    public String displayName;
    public boolean confirmedUser;
    public boolean socialNetworkLogin;
    public boolean isNewUser;
    public boolean registeredUser;

    public long neurons;
    public int experience;
    public AbilityVO ability;
    public ProvidersVO providers;
    public UserAccountVO account;
    public LivesStatusVO livesStatus;

    /**
     * Prints only a subset of fields, leaving out username, ability, providers and livesStatus.
     * Account is appended through its own toString, which UserAccountVO does not override, so it
     * shows the default class-and-hash text or null.
     */
    @Override
    public String toString() {
        return "UserVO{" +
                "id='" + id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", avatar='" + avatar + '\'' +
                ", confirmedUser=" + confirmedUser +
                ", socialNetworkLogin=" + socialNetworkLogin +
                ", isNewUser=" + isNewUser +
                ", registeredUser=" + registeredUser +
                ", neurons=" + neurons +
                ", experience=" + experience +
                ", account=" + account +
                '}';
    }
}
