// Stand-in for the 4399 SDK's signed-in user: uid, nick and the session state that the game's server checks.
package cn.m4399.operate;

public class User {

    private final String uid;
    private final String nick;
    private final String state;

    User(String uid, String nick, String state) {
        this.uid = uid;
        this.nick = nick;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + ", nick=" + nick + "}";
    }
}
