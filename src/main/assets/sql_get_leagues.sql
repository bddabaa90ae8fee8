SELECT leagues.*,
	leagues.id AS _id,
	(SELECT COUNT(*) FROM teams WHERE teams.league = leagues.id) AS team_count,
	(SELECT COUNT(*) FROM teams WHERE teams.league = leagues.id AND teams.subscribed = 1) AS subscribed_team_count
FROM leagues
ORDER BY leagues.place_order ASC, leagues.id ASC
