/*
 * Callbacks for confirming one nullable PackageBean or a nullable list of them, or cancelling.
 */
package cn.fenvonix.easy_work.ui.scan.listener

import cn.fenvonix.easy_work.model.entity.PackageBean

interface DialogOnClickListener {
    fun confirm(packageBean: PackageBean?)
    fun confirmList(packageBean: List<PackageBean>?)
    fun cancel()
}
