/*
 * Refresh listener that the role-play page creates for each radio option, holding that page and
 * the id of the option it was attached to.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class ItemSelectAction extends ScreenRefreshListener
{

    private final RolePlayPage2 page;
    String itemId;


    public void run()
    {
    }

    public ItemSelectAction(RolePlayPage2 page, String itemId)
    {
        this.page = page;
        this.itemId = itemId;
    }
}
