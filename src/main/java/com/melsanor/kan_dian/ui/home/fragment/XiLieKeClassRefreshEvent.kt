package com.melsanor.kan_dian.ui.home.fragment

/** Posted when a lesson's study log was saved: the course lists reload their progress. */
class XiLieKeClassRefreshEvent
