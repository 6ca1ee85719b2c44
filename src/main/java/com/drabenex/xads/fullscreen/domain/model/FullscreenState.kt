/*
 * Stages of a full-screen show: created, being shown, then used up.
 */
package com.drabenex.xads.fullscreen.domain.model

enum class FullscreenState { Created, Showing, Consumed }
