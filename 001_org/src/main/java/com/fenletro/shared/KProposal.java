package com.fenletro.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.garbefen.go.Rules;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.Proposal;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;

/**
 * The terms of a go game: besides the kind of game and the players, the rules, and whether the
 * game is a record uploaded by its owner.
 * @param <UserT> The type of the users
 * @param <PropT> The type of the proposal itself
 */
public abstract class KProposal<UserT extends User, PropT extends KProposal<UserT, PropT>>
        extends Proposal<UserT, KProposal.KUserRole<UserT>, PropT> {

    /**
     * One place in a go proposal.
     * @param <UserT> The type of the user
     */
    public static class KUserRole<UserT extends User> extends Proposal.UserRole<UserT> {
        public KUserRole(Role role) {
            super(role);
        }
    }

    /**
     * Starts with default rules; readTerms and copyFrom replace the object rather than change it.
     */
    private Rules rules = new Rules();
    private boolean uploaded;

    protected KProposal(GameType gameType) {
        super(gameType);
    }

    @Override
    protected KUserRole<UserT> buildUserRole(Role role) {
        // Makes every place of a go proposal a KUserRole.
        return new KUserRole<UserT>(role);
    }

    /** Copy the places and terms of another proposal into this one. */
    protected PropT copyFrom(KProposal<UserT, PropT> other) {
        // Cleared first so the other's places are not appended to those already here. New place
        // objects are built, but the users in them are shared.
        getUserRoles().clear();
        for (KUserRole<UserT> ur : other.getUserRoles()) {
            KUserRole<UserT> copy = buildUserRole(ur.getRole());
            copy.setUser(ur.getUser());
            getUserRoles().add(copy);
        }
        setPrivate(other.isPrivate());
        // A new Rules built from the other's, not the same object.
        rules = new Rules(other.rules);
        uploaded = other.uploaded;
        // this is a PropT by the class's bound, so the caller gets back its own subclass type.
        @SuppressWarnings("unchecked")
        PropT result = (PropT) this;
        return result;
    }

    public Rules getRules() {
        return rules;
    }

    public void setRules(Rules rules) {
        this.rules = rules;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    protected void writeTerms(DataOutputStream out) throws IOException {
        // Order must match readTerms: rules, then uploaded.
        Protocol.writeRules(out, rules);
        out.writeBoolean(uploaded);
    }

    @Override
    protected void readTerms(DataInputStream in) throws IOException {
        rules = Protocol.readRules(in);
        uploaded = in.readBoolean();
    }
}
