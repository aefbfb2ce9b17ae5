/*
 * Describes one bottom-navigation entry: which menu it is, the images for its selected and
 * unselected states, a badge value and whether it is enabled.
 */
package com.elvafen.rh.bridge;

/**底部导航
 *
 */

public class HomeNavigationBean {
    /**导航菜单
     * type = 0  首页  type == 1 社区服务 type == 2    邻里  type == 3  聊天   type == 4  我*/
    private String nav_menu;
    /**选中状态*/
    private String selected_img;
    /**未选中状态*/
    private String unselected_img;
    /**是否有数字角标，角标显示数字*/
    private String super_script;
    /**1 => '启用', 0 => '停用'*/
    private int state;

    public String getNav_menu() {
        return nav_menu;
    }

    public void setNav_menu(String nav_menu) {
        this.nav_menu = nav_menu;
    }

    public String getSelected_img() {
        return selected_img;
    }

    public void setSelected_img(String selected_img) {
        this.selected_img = selected_img;
    }

    public String getUnselected_img() {
        return unselected_img;
    }

    public void setUnselected_img(String unselected_img) {
        this.unselected_img = unselected_img;
    }

    public String getSuper_script() {
        return super_script;
    }

    public void setSuper_script(String super_script) {
        this.super_script = super_script;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
