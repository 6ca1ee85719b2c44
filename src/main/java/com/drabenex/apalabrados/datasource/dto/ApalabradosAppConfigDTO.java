package com.drabenex.apalabrados.datasource.dto;

import com.drabenex.gamescommon.datasource.dto.AppConfigDTO;

import java.util.List;

/**
 * The game's app config, sent with the games list: the common settings plus the per game-type
 * turn times.
 */
public class ApalabradosAppConfigDTO extends AppConfigDTO {

    private List<GameConfigDTO> games_config;

    public List<GameConfigDTO> getGamesConfig() {
        return games_config;
    }
}
