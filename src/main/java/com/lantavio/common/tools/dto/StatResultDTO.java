/*
 * A plain holder of a name, a quantity and two display strings with no logic; each getter returns
 * what its setter last stored, or null until set.
 */
package com.lantavio.common.tools.dto;

public class StatResultDTO {
    private String name;
    private Long quantity;
    private String bgColor;
    private String busy;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Long getQuantity() { return quantity; }
    public void setQuantity(Long quantity) { this.quantity = quantity; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public String getBusy() { return busy; }
    public void setBusy(String busy) { this.busy = busy; }
}
