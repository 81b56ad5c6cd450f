/*
 * Describes one field of a form inside a note, such as an input, radio group, textarea or submit
 * button. The constructors build by delegation: the five-argument one sets the shared fields, and
 * the others add state, an option array, or state plus background. Every field also has a setter,
 * so a field can be edited after it is created. visible and required are ints, not booleans.
 */
package com.jaldania.lyygbuyer.im.bean;

import org.json.JSONArray;

/**
 * 笔记中的表单项（type 6）
 */
public class NoteTableBean {
    private String label; // 显示的名称
    private String name; // 字段名 name/mobile/gender/remark/email/submit
    private int visible;
    private int required; // 是否必填
    private String type; // input/radio/textarea/button
    private JSONArray option; // 单选项
    private String background; // 提交按钮颜色
    private boolean state; // 是否选中

    /**
     * Leaves every field at its default: null strings and option, 0 for visible and required, and
     * false for state.
     */
    public NoteTableBean() {
    }

    public NoteTableBean(String label, String name, int visible, int required, String type) {
        this.label = label;
        this.name = name;
        this.visible = visible;
        this.required = required;
        this.type = type;
    }

    public NoteTableBean(String label, String name, int visible, int required, String type, boolean state) {
        this(label, name, visible, required, type);
        this.state = state;
    }

    /**
     * This is the only constructor that stores option. Fields built any other way keep option null
     * until setOption is called.
     */
    public NoteTableBean(String label, String name, int visible, int required, String type, JSONArray option) {
        this(label, name, visible, required, type);
        this.option = option;
    }

    /**
     * Chains through the state constructor, so option stays null here.
     */
    public NoteTableBean(String label, String name, int visible, int required, String type, boolean state, String background) {
        this(label, name, visible, required, type, state);
        this.background = background;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored JSONArray itself, so a caller's edits change this field's choices.
     */
    public JSONArray getOption() {
        return option;
    }

    public void setOption(JSONArray option) {
        this.option = option;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
