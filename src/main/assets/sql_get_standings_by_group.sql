SELECT standings.*,
	standings.team AS _id,
	groups.id AS group_id,
	groups.title AS group_title,
	teams.id AS team_id,
	teams.title AS team_title,
	teams.logo AS team_logo,
	teams.league AS team_league
FROM standings
JOIN groups ON groups.id = standings.standing_group
LEFT JOIN teams ON teams.id = standings.team
WHERE standings.standing_group = ?
ORDER BY standings.sort ASC
