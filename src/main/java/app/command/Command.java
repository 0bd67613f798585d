/*
 * Abstract command that carries an integer code and level; each subclass implements execute
 * against a CommandReceiver.
 */
package app.command;

import app.receiver.CommandReceiver;

public abstract class Command {
    public final int code;
    public final int level;

    public Command(int code, int level) {
        this.code = code;
        this.level = level;
    }

    public abstract void execute(CommandReceiver receiver);
}
