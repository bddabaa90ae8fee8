SELECT leaders.position,
	leaders.type,
	leaders.value,
	leaders.league,
	players.id AS _id,
	players.id AS player_id,
	players.first_name AS player_first_name,
	players.last_name AS player_last_name,
	players.position AS player_position,
	players.shirt AS player_shirt,
	players.photo AS player_photo,
	players.synced AS synced,
	teams.id AS team_id,
	teams.title AS team_title,
	teams.logo AS team_logo
FROM leaders
JOIN players ON players.id = leaders.player
LEFT JOIN teams ON teams.id = players.team
WHERE leaders.type = ? AND leaders.league = ?
ORDER BY leaders.position ASC
