SELECT games.*,
	games.id AS _id,
	games.points_a AS teama_points,
	games.points_b AS teamb_points,
	teama.id AS teama_id,
	teama.title AS teama_title,
	teama.logo AS teama_logo,
	teama.web_url AS teama_web_url,
	teama.league AS teama_league,
	teama.subscribed AS teama_subscribed,
	teama.synced AS teama_synced,
	teamb.id AS teamb_id,
	teamb.title AS teamb_title,
	teamb.logo AS teamb_logo,
	teamb.web_url AS teamb_web_url,
	teamb.league AS teamb_league,
	teamb.subscribed AS teamb_subscribed,
	teamb.synced AS teamb_synced,
	leagues.id AS league_id,
	leagues.title AS league_title,
	leagues.logo AS league_logo,
	leagues.abbreviation AS league_abbreviation,
	leagues.type AS league_type,
	leagues.subscribed AS league_subscribed,
	leagues.filtered AS league_filtered,
	leagues.sport AS league_sport,
	leagues.has_games AS league_has_games,
	leagues.has_results AS league_has_results,
	leagues.has_teams AS league_has_teams,
	leagues.has_statistics AS league_has_statistics,
	sports.id AS sport_id,
	sports.title AS sport_title,
	sports.icon AS sport_icon,
	sports.type AS sport_type
FROM games
LEFT JOIN teams AS teama ON teama.id = games.team_a
LEFT JOIN teams AS teamb ON teamb.id = games.team_b
LEFT JOIN leagues ON leagues.id = games.league
LEFT JOIN sports ON sports.id = leagues.sport
WHERE #condition#
ORDER BY games.game_time #sort#, games.id #sort#
