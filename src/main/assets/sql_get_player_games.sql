SELECT player_games.*,
	player_games.rowid AS _id,
	teams.title AS team_title
FROM player_games
LEFT JOIN teams ON teams.id = player_games.team
WHERE player_games.player = ?
ORDER BY player_games.gamedate DESC
