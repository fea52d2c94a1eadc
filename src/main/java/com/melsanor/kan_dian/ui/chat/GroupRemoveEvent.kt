package com.melsanor.kan_dian.ui.chat

/**
 * Carries the id of a group the logged-in user has been removed from, or that was dismissed or
 * recycled. It is posted on the default EventBus.
 */
class GroupRemoveEvent(val groupId: String)
