package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Part of the RongIM replacement: a named command with its data. */
public class CommandMessage extends MessageContent {
    private final String name;
    private final String data;

    private CommandMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public static CommandMessage obtain(String name, String data) {
        return new CommandMessage(name, data);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public String objectName() {
        return "RC:CmdMsg";
    }
}
