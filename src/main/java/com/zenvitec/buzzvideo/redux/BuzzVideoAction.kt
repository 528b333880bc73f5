package com.zenvitec.buzzvideo.redux

/**
 * The actions of the video player's own state.
 */
interface BuzzVideoAction : Action
