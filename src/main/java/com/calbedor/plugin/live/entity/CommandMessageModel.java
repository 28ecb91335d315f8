/*
 * Command message that adds a name and a data string to the common message fields; obtain builds
 * one in a single call.
 */
package com.calbedor.plugin.live.entity;

/**
 * 命令消息
 */
public class CommandMessageModel extends CommonMessage {

    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * type, identity and userInfo keep their defaults (0, 0, null); set them afterwards if needed.
     */
    public static CommandMessageModel obtain(String name, String data) {
        CommandMessageModel commandMessageModel = new CommandMessageModel();
        commandMessageModel.setName(name);
        commandMessageModel.setData(data);
        return commandMessageModel;
    }
}
